package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable pull request data. Id and number are separate values, and the parsers match comments
 * by number.
 */
public class PullRequest implements PullRequestData {
   private final long id;
   private final long number;
   private final RemoteSpec base;
   private final RemoteSpec head;
   private final Date updatedAt;
   private final String title;
   private final String author;
   private final String htmlUrl;
   private final boolean open;

   public PullRequest(long id, long number, @NotNull RemoteSpec base, @NotNull RemoteSpec head, @NotNull Date updatedAt, @NotNull String title, @NotNull String author, @NotNull String htmlUrl, boolean open) {
      this.id = id;
      this.number = number;
      this.base = base;
      this.head = head;
      this.updatedAt = updatedAt;
      this.title = title;
      this.author = author;
      this.htmlUrl = htmlUrl;
      this.open = open;
   }

   @Override
   @NotNull
   public RemoteSpec getBase() {
      return this.base;
   }

   @Override
   @NotNull
   public RemoteSpec getHead() {
      return this.head;
   }

   /**
    * Returns the same value as getPullRequestNumber.
    */
   @Override
   public long getNumber() {
      return this.number;
   }

   @Override
   @NotNull
   public String getAuthor() {
      return this.author;
   }

   @Override
   @NotNull
   public String getTitle() {
      return this.title;
   }

   @Override
   @NotNull
   public Date getUpdatedAt() {
      return this.updatedAt;
   }

   @Override
   @NotNull
   public String getHtmlUrl() {
      return this.htmlUrl;
   }

   /**
    * This is not the pull request number, so use getNumber or getPullRequestNumber for lookups by
    * number.
    */
   public long getId() {
      return this.id;
   }

   public long getPullRequestNumber() {
      return this.number;
   }

   public boolean isOpen() {
      return this.open;
   }
}
