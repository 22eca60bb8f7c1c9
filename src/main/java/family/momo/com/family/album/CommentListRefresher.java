/*
 * Runs on the UI thread after a comment upload succeeds. It puts the new comment at the top of the
 * list, swaps the edit box for the comment list and hides the like list, then scrolls to the new
 * entry.
 */
package family.momo.com.family.album;

import android.view.View;

class CommentListRefresher implements Runnable {

    final CommentUploadCallback owner;

    CommentListRefresher(CommentUploadCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        // Index 0 puts the newest comment first.
        owner.activity.comments.add(0, owner.node);
        owner.activity.toggleLike(false);
        owner.activity.editLayout.setVisibility(View.INVISIBLE);
        owner.activity.editLayout.setAnimation(owner.activity.menuOutAnim);
        owner.activity.commentLayout.setVisibility(View.VISIBLE);
        owner.activity.commentLayout.startAnimation(owner.activity.menuInAnim);
        owner.activity.commentRecycler.setVisibility(View.VISIBLE);
        owner.activity.likeRecycler.setVisibility(View.GONE);
        owner.activity.hideKeyboard();
        owner.activity.commentRecycler.scrollToPosition(0);
        // The node is already at index 0 of comments, so the insert the adapter is told about
        // matches the list's new size.
        owner.activity.commentAdapter.notifyItemInserted(0);



    }


}
