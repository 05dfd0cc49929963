/*
 * Turns login-module events into typed push objects. The constructor maps event ids to BasePush
 * subclasses. onEvent creates the mapped class by reflection, fills it from the raw bytes with
 * unmarshall and passes it to sendEvnt. Ids without a mapping are not forwarded.
 */
package com.im.login;

import com.im.base.ImEventHandler;
import com.im.protocol.push.PushTypes.BasePush;
import com.im.protocol.push.PushTypes.BlobPush;
import com.im.protocol.push.PushTypes.CounterPush;
import com.im.protocol.push.PushTypes.EmptyPush;
import com.im.protocol.push.PushTypes.FlagPush;
import com.im.protocol.push.PushTypes.IntPush;
import com.im.protocol.push.PushTypes.MapPush;
import com.im.protocol.push.PushTypes.NamePush;
import com.im.protocol.push.PushTypes.PairIntPush;
import com.im.protocol.push.PushTypes.ProfilePush;
import com.im.protocol.push.PushTypes.RankPush;
import com.im.protocol.push.PushTypes.StringPush;
import com.im.protocol.push.PushTypes.TextIntPush;
import com.im.protocol.push.PushTypes.TextPush;
import com.im.protocol.push.PushTypes.UserInfoPush;

import java.util.TreeMap;

public class IMLoginEventHandler extends ImEventHandler {
	private final static String TAG = "ImLoginEventHandler";
	/**
	 * Lookup from event id to push class; each class needs an accessible no-argument constructor
	 * for newInstance to work.
	 */
	private TreeMap<Integer, Class<? extends BasePush>> mMapProtocol = new TreeMap<Integer, Class<? extends BasePush>>();
	
	public IMLoginEventHandler(IMLoginImpl i)
	{
		super(i);
		
		mMapProtocol.put(1, PairIntPush.class);
		mMapProtocol.put(2, IntPush.class);
		mMapProtocol.put(8, FlagPush.class);
		mMapProtocol.put(100, CounterPush.class);
		mMapProtocol.put(6, TextPush.class);
		mMapProtocol.put(9, NamePush.class);
		mMapProtocol.put(10, UserInfoPush.class);
		mMapProtocol.put(11, ProfilePush.class);
		mMapProtocol.put(12, RankPush.class);
		mMapProtocol.put(13, StringPush.class);
		mMapProtocol.put(101, TextIntPush.class);
		mMapProtocol.put(102, MapPush.class);
		mMapProtocol.put(103, EmptyPush.class);
	}
	
	@Override
	public void onEvent(int i, byte[] buf)
	{
		BasePush bp;
		try {
			// Autoboxes the id for lookup: id 100 yields CounterPush, while id 3 finds nothing and
			// falls through to the switch.
			Class<? extends BasePush> cls = mMapProtocol.get(i);
			if(cls != null) {
				bp = cls.newInstance();
				bp.unmarshall(buf);
				sendEvnt(bp);
			}
			else {
				switch(i) {
				case 3:
					// Id 3 is unmarshalled into a BlobPush, which is not handed to sendEvnt.
					BlobPush blob = new BlobPush();
					blob.unmarshall(buf);
					break;
				case 4:
				case 5:
				case 7:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				// Every other unmapped id is dropped without parsing.
				default:
					break;
				}
			}
		}catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
