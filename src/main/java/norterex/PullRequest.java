/*
 * Immutable pull request record that two constructors fill in different ways. The nine-argument
 * constructor keeps the id and the number separate, sets no description and an empty reviewer
 * list, and derives the state from the open flag. The constructor that takes a state and reviewers
 * uses the id as the number and derives the open flag from the state. getSource and getHead return
 * the same field, and so do getTarget and getBase.
 */
package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PullRequest implements PullRequestData, HostedPullRequest {
   private final long id;
   private final long number;
   private final RemoteSpec base;
   private final RemoteSpec head;
   private final Date updatedAt;
   private final String title;
   private final String author;
   private final String htmlUrl;
   private final boolean open;
   private final String description;
   private final String state;
   private final List reviewers;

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
      // The description stays null, so getDescription returns null for pull requests built this
      // way.
      this.description = null;
      // The state only mirrors the open flag: true gives OPEN and false gives CLOSED.
      this.state = open ? "OPEN" : "CLOSED";
      this.reviewers = Collections.emptyList();
   }

   /**
    * A Bitbucket Server pull request: the id is also its number, the state is e.g. OPEN, MERGED or
    * DECLINED.
    */
   public PullRequest(long id, @NotNull String title, @NotNull RemoteSpec target, @NotNull RemoteSpec source, String description, @NotNull String author, @NotNull String state, @NotNull List reviewers) {
      // Target becomes base and source becomes head. updatedAt is the time of construction and
      // htmlUrl is empty. open is true only for the exact string OPEN, so a state of MERGED, or a
      // lowercase open, gives false.
      this(id, id, target, source, new Date(), title, author, "", "OPEN".equals(state), description, state, reviewers);
   }

   private PullRequest(long id, long number, RemoteSpec base, RemoteSpec head, Date updatedAt, String title, String author, String htmlUrl, boolean open, String description, String state, List reviewers) {
      this.id = id;
      this.number = number;
      this.base = base;
      this.head = head;
      this.updatedAt = updatedAt;
      this.title = title;
      this.author = author;
      this.htmlUrl = htmlUrl;
      this.open = open;
      this.description = description;
      this.state = state;
      this.reviewers = reviewers;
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

   public long getId() {
      return this.id;
   }

   public long getPullRequestNumber() {
      // Returns the same value as getNumber.
      return this.number;
   }

   public boolean isOpen() {
      return this.open;
   }

   @Override
   @NotNull
   public RemoteSpec getSource() {
      return this.head;
   }

   @NotNull
   public RemoteSpec getTarget() {
      return this.base;
   }

   public String getDescription() {
      return this.description;
   }

   @NotNull
   public String getState() {
      return this.state;
   }

   @NotNull
   public List getReviewers() {
      return this.reviewers;
   }
}
