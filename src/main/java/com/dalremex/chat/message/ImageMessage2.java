package com.dalremex.chat.message;

import com.im.http.HttpManager;
import com.im.http.UploadImCommon;
import com.dalremex.chat.ChatMessageHandler;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.Contact;

/**
 * 图片消息
 */
public class ImageMessage2 extends IMMessage2 {



    protected ImageMessage2(int msgType) {
        super(msgType);
    }
    
    protected ImageMessage2(int msgType,long id){
        super(msgType,id);
    }

    protected ImageMessage2(IMMessage2 message) {
        super(message);
    }
    
    public String getImageInfo(){
        return new String(getBytesExtra("imageInfo"));
    }
    
    public void setImageInfo(String imageInfo){
        putBytesExtra("imageInfo", imageInfo.getBytes());
    }
    
    /**
     * Width and height live in the integer extras, so they are sent and stored with the message;
     * the getters return 0 when unset.
     */
    public void setImgageWidth(int width){
        putIntegerExtra("imageWidth", width);
    }
    
    public int getImageWidth(){
        return getIntegerExtra("imageWidth", 0);
    }
    
    public void setImgageHeight(int height){
        putIntegerExtra("imageHeight", height);
    }
    
    public int getImageHeight(){
        return getIntegerExtra("imageHeight", 0);
    }

    /**
     * Instead of sending a packet, this starts an upload of the image info as a screenshot under
     * the message id. It then registers the message, with both contacts, as pending under that
     * same id in ChatMessageHandler.
     */
    @Override
    public void send(BuddyContact contact,Contact targetContact) {
        String imageInfo = getImageInfo();
        HttpManager.getInstance().uploadScreenshot(imageInfo, UploadImCommon.MediaType.SCREEN_SHOT, mMsgId);
        ChatMessageHandler.getInstance().savePendingMessage(mMsgId, contact, targetContact, this);
    }
}
