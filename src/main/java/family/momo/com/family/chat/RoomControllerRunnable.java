package family.momo.com.family.chat;

/**
 * Hands a remote user's position to the activity's addRemoteVideo when run.
 */
class RoomControllerRunnable implements Runnable{

    final VideoCallEventHandler owner;
    final int position;
    RoomControllerRunnable(VideoCallEventHandler owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.activity.addRemoteVideo(position);
    }
}
