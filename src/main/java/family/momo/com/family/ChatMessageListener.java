package family.momo.com.family;

import family.momo.com.family.chat.WsManager;

/**
 * Hands every socket message to MainActivity's router.
 */
class ChatMessageListener implements WsManager.MessageListener {
    @Override
    public void onMessage(String message) {
        MainActivity.handleIncomingMessage(MainActivity.messageHandler, message);
    }
}
