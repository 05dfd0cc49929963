/*
 * Turns raw report events into typed message objects: the event type picks a class from a table,
 * and a new instance is decoded from the bytes and passed on through sendEvnt.
 */
package com.im.report;

import com.im.base.ImEventHandler;
import com.im.base.ImModuleBase;
import com.im.message.report.ReportMessages.MessageBase;
import com.im.message.report.ReportMessages.MessageType;
import com.im.message.report.ReportMessages.ReportMessage;
import com.dalremex.utils.IMLog;

import java.util.TreeMap;

public class ReportEventHandler extends ImEventHandler
{
	private final static String TAG = "ImReportEventHandler";
	private TreeMap<Integer, Class<? extends MessageBase>> eventClasses;

	public ReportEventHandler(ImModuleBase module)
	{
		super(module);
		eventClasses = new TreeMap<Integer, Class<? extends MessageBase>>();
		// Only TYPE_TWO is registered; any other event type is logged and ignored.
		eventClasses.put(MessageType.TYPE_TWO, ReportMessage.class);
		
	}

	@Override
	public void onEvent(int eType, byte[] msg)
	{
		try
		{
			Class<?> clazz = eventClasses.get(eType);
			if (clazz == null)
			{
				IMLog.error("ImModule", "invalid index = "
						+ eType);
				return;
			}

			// Needs a public no-argument constructor; a creation failure is only printed, so that
			// event is dropped.
			MessageBase event = (MessageBase) clazz.newInstance();
			event.unmarshall(msg);
			sendEvnt(event);

		} catch (InstantiationException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

	}

}
