/*
 * Voice message whose content string is the voice info handed to the uploader. Its length is kept
 * in an integer extra so it travels with the message and is stored with it. Sending uploads as
 * AUDIO under the message id and then records the message as pending under the same id.
 */
package com.dalremex.chat.message;

import com.im.http.HttpManager;
import com.im.http.UploadImCommon;
import com.dalremex.chat.ChatMessageHandler;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.Contact;

/**
 * 语音消息
 */
public class VoiceMessage2 extends IMMessage2 {

    private static final String KEY_VOICE_LENGTH = "kVoiceLengthType";

    protected VoiceMessage2(int msgType) {
        super(msgType);
    }
    
    protected VoiceMessage2(int msgType,long id){
        super(msgType,id);
    }

    protected VoiceMessage2(IMMessage2 message) {
        super(message);
    }
    
    /**
     * Returns 0 when no length has been set.
     */
    public int getVoiceLength() {
        return getIntegerExtra(KEY_VOICE_LENGTH, 0);
    }

    public void setVoiceLength(int voiceLength) {
        putIntegerExtra(KEY_VOICE_LENGTH, voiceLength);
    }

    /**
     * Uses the same upload routine as images but passes the AUDIO media type; no packet is sent
     * here.
     */
    @Override
    public void send(BuddyContact contact,Contact targetContact) {
        String voiceInfo = getContent();
        HttpManager.getInstance().uploadScreenshot(voiceInfo, UploadImCommon.MediaType.AUDIO, getMsgId());
        ChatMessageHandler.getInstance().savePendingMessage(getMsgId(), contact, targetContact, this);
    }

}
