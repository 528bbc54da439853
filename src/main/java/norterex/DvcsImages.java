/*
 * Holds the shared GUI images for the version-control views in static fields, loaded from the
 * /images/dvcsbase/ resource folder through the application's resource loader. init() must run
 * before the getters are used, because every getter except getSplashImage only returns its field
 * and yields null until then. Three entries are ImageSet objects built from a loaded image plus
 * extra constructor arguments; the rest are single SWT Image objects. The splash image is the one
 * exception to eager loading.
 */
package norterex;

import com.miratra.q.gui.Dispatch;
import com.miratra.q.gui.ImageSet;
import org.eclipse.swt.graphics.Image;

public class DvcsImages
{

	/**
	 * The three ImageSet fields wrap a loaded picture together with the arguments passed in
	 * init(); how those arguments are used is decided by ImageSet.
	 */
	private static ImageSet directoriesIcon;
	
	private static ImageSet directoryChangesIcon;

	private static ImageSet filesIcon;

	/**
	 * Each Image field from here on holds the image loaded from the resource of the matching
	 * hyphenated name under /images/dvcsbase/, assigned once by init().
	 */
	private static Image addImage;

	private static Image addCommentImage;

	private static Image addRepoImage;

	private static Image annotateImage;

	private static Image branchImage;

	private static Image checkoutImage;

	private static Image cherryPickImage;

	private static Image cloneImage;

	private static Image commitImage;

	private static Image compareImage;

	private static Image deepgitImage;

	private static Image discardImage;

	private static Image flowConfigureImage;

	/**
	 * The bugfix and feature fields pair a start and a finish image, loaded from "bugfix-start",
	 * "bugfix-finish", "feature-start" and "feature-finish".
	 */
	private static Image bugfixStartImage;

	private static Image bugfixFinishImage;

	private static Image featureStartImage;

	private static Image featureFinishImage;

	private static Image fileDeleteImage;

	private static Image gitImage;

	
	private static Image hgImage;

	private static Image indexEditorImage;

	private static Image ignoreImage;

	private static Image logImage;

	private static Image mergeImage;

	private static Image mergeAbortImage;

	/**
	 * The three output fields come from "output-success", "output-warning" and "output-failure".
	 */
	private static Image outputSuccessImage;

	private static Image outputWarningImage;

	private static Image outputFailureImage;

	private static Image perspectiveMainImage;

	private static Image perspectiveReviewImage;

	private static Image pullImage;

	private static Image pushImage;

	/**
	 * The rebase fields come from "rebase", "rebase-abort", "rebase-continue" and
	 * "rebase-rebasing".
	 */
	private static Image rebaseImage;

	private static Image rebaseAbortImage;

	private static Image rebaseContinueImage;

	private static Image rebaseRebasingImage;

	private static Image refreshImage;

	private static Image removeImage;

	private static Image resetImage;

	private static Image reverseMergeImage;

	private static Image smallClearImage;

	/**
	 * The GitHub and Bitbucket fields each come in failure, refresh and warning variants, loaded
	 * from the matching "small-github-*" and "small-bitbucket-*" resources.
	 */
	private static Image smallGithubFailureImage;

	private static Image smallGithubRefreshImage;

	private static Image smallGithubWarningImage;

	private static Image smallBitbucketFailureImage;

	private static Image smallBitbucketRefreshImage;

	private static Image smallBitbucketWarningImage;

	/**
	 * The small-view fields are loaded from the "small-view-*" resources of the same suffix.
	 */
	private static Image smallViewFromSubmodulesImage;

	private static Image smallViewIgnoredImage;

	private static Image smallViewRenameSourcesImage;

	private static Image smallViewRecursiveImage;

	private static Image smallViewSkippedImage;

	private static Image smallViewStagedImage;

	private static Image smallViewUnchangedImage;

	private static Image smallViewUnchangedAssumedImage;

	private static Image smallViewUnversionedImage;

	/**
	 * Unlike the other fields, init() never assigns this one; it stays null until getSplashImage()
	 * is first called.
	 */
	private static Image splashImage;

	private static Image stageImage;

	/**
	 * The stash fields come from "stash-apply", "stash-drop" and "stash-save".
	 */
	private static Image stashApplyImage;

	private static Image stashDropImage;

	private static Image stashSaveImage;

	private static Image syncImage;

	private static Image tagImage;

	private static Image tagBranchDeleteImage;

	private static Image unstageImage;

	/**
	 * Loads every image except the splash image, one by one, in the order below; calling it again
	 * reruns every load and overwrites each field.
	 */
	public static void init()
	{
		// The ImageSet constructor receives the loaded image as its last argument, after the
		// sizing values.
		directoriesIcon = new ImageSet(3, Sizes.defaultSize(), loadImage("directories"));
		
		directoryChangesIcon = new ImageSet(1, 3, loadImage("directory-changes"));
		filesIcon = new ImageSet(1, Shades.defaultShade(), loadImage("files"));

		// From here on each field is assigned through the one-argument loadImage, so every image
		// loads with the same useDefault value of true.
		addImage = loadImage("add");

		addCommentImage = loadImage("add-comment");

		addRepoImage = loadImage("add-repo");

		annotateImage = loadImage("annotate");

		branchImage = loadImage("branch");

		checkoutImage = loadImage("checkout");

		cherryPickImage = loadImage("cherry-pick");

		cloneImage = loadImage("clone");

		commitImage = loadImage("commit");

		compareImage = loadImage("compare");

		// The loads are independent of each other, so their order in this method does not matter;
		// fileDeleteImage, for example, is loaded before discardImage although its field is
		// declared later.
		deepgitImage = loadImage("deepgit");

		fileDeleteImage = loadImage("file-delete");

		discardImage = loadImage("discard");

		flowConfigureImage = loadImage("flow-configure");

		bugfixStartImage = loadImage("bugfix-start");

		bugfixFinishImage = loadImage("bugfix-finish");

		featureStartImage = loadImage("feature-start");

		featureFinishImage = loadImage("feature-finish");

		gitImage = loadImage("git");

		hgImage = loadImage("hg");

		indexEditorImage = loadImage("index-editor");

		ignoreImage = loadImage("ignore");

		logImage = loadImage("log");

		mergeImage = loadImage("merge");

		mergeAbortImage = loadImage("merge-abort");

		outputSuccessImage = loadImage("output-success");

		outputWarningImage = loadImage("output-warning");

		outputFailureImage = loadImage("output-failure");

		perspectiveMainImage = loadImage("perspective-main");

		perspectiveReviewImage = loadImage("perspective-review");

		pullImage = loadImage("pull");

		pushImage = loadImage("push");

		rebaseImage = loadImage("rebase");

		rebaseAbortImage = loadImage("rebase-abort");

		rebaseContinueImage = loadImage("rebase-continue");

		rebaseRebasingImage = loadImage("rebase-rebasing");

		refreshImage = loadImage("refresh");

		removeImage = loadImage("remove");

		resetImage = loadImage("reset");

		reverseMergeImage = loadImage("reverse-merge");

		smallClearImage = loadImage("small-clear");

		smallGithubFailureImage = loadImage("small-github-failure");

		smallGithubRefreshImage = loadImage("small-github-refresh");

		smallGithubWarningImage = loadImage("small-github-warning");

		smallBitbucketFailureImage = loadImage("small-bitbucket-failure");

		smallBitbucketRefreshImage = loadImage("small-bitbucket-refresh");

		smallBitbucketWarningImage = loadImage("small-bitbucket-warning");

		smallViewFromSubmodulesImage = loadImage("small-view-from-submodules");

		smallViewIgnoredImage = loadImage("small-view-ignored");

		smallViewRenameSourcesImage = loadImage("small-view-rename-sources");

		smallViewRecursiveImage = loadImage("small-view-recursive");

		smallViewSkippedImage = loadImage("small-view-skipped");

		smallViewStagedImage = loadImage("small-view-staged");

		smallViewUnchangedImage = loadImage("small-view-unchanged");

		smallViewUnchangedAssumedImage = loadImage("small-view-unchanged-assumed");

		smallViewUnversionedImage = loadImage("small-view-unversioned");

		stageImage = loadImage("stage");

		stashApplyImage = loadImage("stash-apply");

		stashDropImage = loadImage("stash-drop");

		stashSaveImage = loadImage("stash-save");

		syncImage = loadImage("sync");

		tagImage = loadImage("tag");

		tagBranchDeleteImage = loadImage("tag-branch-delete");

		unstageImage = loadImage("unstage");
	}

	
	/**
	 * Getters only return the cached field and do no loading, so before init() has run they return
	 * null.
	 */
	public static ImageSet getDirectoriesIcon()
	{
		return directoriesIcon;
	}
	
	public static ImageSet getDirectoryChangesIcon()
	{
		return directoryChangesIcon;
	}


	/**
	 * ImageSet built from "files" with Shades.defaultShade() as its second argument.
	 */
	public static ImageSet getFilesIcon()
	{
		return filesIcon;
	}

	public static Image getAddImage()
	{
		return addImage;
	}

	public static Image getAddCommentImage()
	{
		return addCommentImage;
	}

	public static Image getAddRepoImage()
	{
		return addRepoImage;
	}

	public static Image getAnnotateImage()
	{
		return annotateImage;
	}

	public static Image getBranchImage()
	{
		return branchImage;
	}

	public static Image getCheckoutImage()
	{
		return checkoutImage;
	}

	public static Image getCherryPickImage()
	{
		return cherryPickImage;
	}

	public static Image getCloneImage()
	{
		return cloneImage;
	}

	public static Image getCommitImage()
	{
		return commitImage;
	}

	public static Image getCompareImage()
	{
		return compareImage;
	}

	public static Image getDeepgitImage()
	{
		return deepgitImage;
	}

	public static Image getDiscardImage()
	{
		return discardImage;
	}

	public static Image getFlowConfigureImage()
	{
		return flowConfigureImage;
	}

	/**
	 * Returns the image loaded from "bugfix-start"; its finish counterpart and the two feature
	 * getters follow the same pattern.
	 */
	public static Image getBugfixStartImage()
	{
		return bugfixStartImage;
	}

	public static Image getBugfixFinishImage()
	{
		return bugfixFinishImage;
	}

	public static Image getFeatureStartImage()
	{
		return featureStartImage;
	}

	public static Image getFeatureFinishImage()
	{
		return featureFinishImage;
	}

	public static Image getFileDeleteImage()
	{
		return fileDeleteImage;
	}

	public static Image getGitImage()
	{
		return gitImage;
	}

	public static Image getHgImage()
	{
		return hgImage;
	}

	public static Image getIndexEditorImage()
	{
		return indexEditorImage;
	}

	public static Image getIgnoreImage()
	{
		return ignoreImage;
	}

	public static Image getLogImage()
	{
		return logImage;
	}

	public static Image getMergeImage()
	{
		return mergeImage;
	}

	public static Image getMergeAbortImage()
	{
		return mergeAbortImage;
	}

	/**
	 * The three output getters return the failure, success and warning images loaded from the
	 * "output-*" resources.
	 */
	public static Image getOutputFailureImage()
	{
		return outputFailureImage;
	}

	public static Image getOutputSuccessImage()
	{
		return outputSuccessImage;
	}

	public static Image getOutputWarningImage()
	{
		return outputWarningImage;
	}

	public static Image getPerspectiveMainImage()
	{
		return perspectiveMainImage;
	}

	public static Image getPerspectiveReviewImage()
	{
		return perspectiveReviewImage;
	}

	public static Image getPullImage()
	{
		return pullImage;
	}

	public static Image getPushImage()
	{
		return pushImage;
	}

	/**
	 * The rebase getters return the images loaded from "rebase" and its "-abort", "-continue" and
	 * "-rebasing" variants.
	 */
	public static Image getRebaseImage()
	{
		return rebaseImage;
	}

	public static Image getRebaseAbortImage()
	{
		return rebaseAbortImage;
	}

	public static Image getRebaseContinueImage()
	{
		return rebaseContinueImage;
	}

	public static Image getRebaseRebasingImage()
	{
		return rebaseRebasingImage;
	}

	public static Image getRefreshImage()
	{
		return refreshImage;
	}

	public static Image getResetImage()
	{
		return resetImage;
	}

	public static Image getRemoveImage()
	{
		return removeImage;
	}

	public static Image getReverseMergeImage()
	{
		return reverseMergeImage;
	}

	public static Image getSmallClearImage()
	{
		return smallClearImage;
	}

	/**
	 * The small GitHub and Bitbucket getters hand out the refresh, failure and warning variants
	 * loaded in init().
	 */
	public static Image getSmallGithubRefreshImage()
	{
		return smallGithubRefreshImage;
	}

	public static Image getSmallGithubFailureImage()
	{
		return smallGithubFailureImage;
	}

	public static Image getSmallGithubWarningImage()
	{
		return smallGithubWarningImage;
	}

	public static Image getSmallBitbucketRefreshImage()
	{
		return smallBitbucketRefreshImage;
	}

	public static Image getSmallBitbucketFailureImage()
	{
		return smallBitbucketFailureImage;
	}

	public static Image getSmallBitbucketWarningImage()
	{
		return smallBitbucketWarningImage;
	}

	/**
	 * The small-view getters return the images loaded from the "small-view-*" resources in init().
	 */
	public static Image getSmallViewFromSubmodulesImage()
	{
		return smallViewFromSubmodulesImage;
	}

	public static Image getSmallViewIgnoredImage()
	{
		return smallViewIgnoredImage;
	}

	public static Image getSmallViewRenameSourcesImage()
	{
		return smallViewRenameSourcesImage;
	}

	public static Image getSmallViewRecursiveImage()
	{
		return smallViewRecursiveImage;
	}

	public static Image getSmallViewSkippedImage()
	{
		return smallViewSkippedImage;
	}

	public static Image getSmallViewStagedImage()
	{
		return smallViewStagedImage;
	}

	public static Image getSmallViewUnchangedImage()
	{
		return smallViewUnchangedImage;
	}

	public static Image getSmallViewUnchangedAssumedImage()
	{
		return smallViewUnchangedAssumedImage;
	}

	public static Image getSmallViewUnversionedImage()
	{
		return smallViewUnversionedImage;
	}

	// loaded lazily, not by init()
	public static Image getSplashImage()
	{
		// Later calls reuse the cached Image; if the loader returned null, the next call simply
		// tries again.
		if (splashImage == null)
		{
			splashImage = loadImage("splash");
		}
		return splashImage;
	}

	public static Image getSyncImage()
	{
		return syncImage;
	}

	public static Image getTagImage()
	{
		return tagImage;
	}

	public static Image getTagBranchDeleteImage()
	{
		return tagBranchDeleteImage;
	}

	public static Image getStageImage()
	{
		return stageImage;
	}

	/**
	 * The stash getters return the images loaded from "stash-apply", "stash-drop" and
	 * "stash-save".
	 */
	public static Image getStashApplyImage()
	{
		return stashApplyImage;
	}

	public static Image getStashDropImage()
	{
		return stashDropImage;
	}

	public static Image getStashSaveImage()
	{
		return stashSaveImage;
	}

	public static Image getUnstageImage()
	{
		return unstageImage;
	}

	private static Image loadImage(String fileName)
	{
		// Every image in this class, the splash image included, loads through this overload, so
		// all of them pass useDefault as true.
		return loadImage(fileName, true);
	}

	private static Image loadImage(String fileName, boolean useDefault)
	{
		// Resource names are joined onto /images/dvcsbase/ as given; no file extension is added
		// here.
		return Dispatch.getResources().loadImage("/images/dvcsbase/" + fileName, useDefault);
	}

}
