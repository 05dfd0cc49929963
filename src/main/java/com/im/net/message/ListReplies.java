/*
 * Decodes three reply types from byte arrays into public fields, along with an entry type that
 * ItemListReply names as the element class of its list. Each reply sets its messageType in the
 * constructor. Its unmarshall then lets the base class take the buffer before popping the body
 * fields in a fixed order, and that order must match the sender's layout.
 */
package com.im.net.message;

import com.im.base.ImPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ListReplies extends Codes {

    public static class CountReply extends BaseReply{
        public int count;

        public CountReply(){
            this.messageType = 401;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            this.count = popInt();
        }
    }

    public static class ItemListReply extends BaseReply{
        public ArrayList<ItemEntry> items;

        public ItemListReply(){
            this.messageType = 402;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // popCollection is given ArrayList as the container class and ItemEntry as the element
            // class, and its untyped result is cast to the declared list type.
            this.items = (ArrayList) popCollection(ArrayList.class, ItemEntry.class);
        }
    }

    public static class BlobReply extends BaseReply{
        public int blobType;
        public int blobSize;
        public byte[] blobData;

        public BlobReply(){
            this.messageType = 400;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            this.blobType = popInt();
            this.blobSize = popInt();
            // blobSize is popped as its own int before popBytes reads the payload, and nothing
            // here compares the two.
            this.blobData = popBytes();
        }
    }

    public static class ItemEntry extends ImPacket {
        public int itemType;
        public long itemId;
        public long itemTime;
        public String itemName;
        public String itemDescription;

        @Override
        public void unmarshall( ByteBuffer buffer) {
            super.unmarshall(buffer);
            this.itemType = popInt();
            this.itemId = popLong();
            this.itemTime = popLong();
            this.itemName = popString("utf-8");
            this.itemDescription = popString("utf-8");
        }
    }
}
