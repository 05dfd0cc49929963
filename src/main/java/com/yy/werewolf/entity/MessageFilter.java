/*
 * Embeds user mentions in chat text as "@" plus a JSON AtMention plus "@}", and turns such text
 * back into readable "@nick" form. AtMention.unmarshal writes the embedded form, and marshal
 * parses it back with the same Gson instance.
 */
package com.yy.werewolf.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.entity.user.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageFilter {
    private static final Object TAG = "MessageFilter";
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Lazily matches from "@{" up to the first "}@}", which is the shape unmarshal produces for a
     * JSON object.
     */
    private static final Pattern AT_MESSAGE_PATTERN = Pattern.compile("@\\{.*?\\}@\\}");

    public static class AtMention {
        public long uid;
        public String nick;

        public AtMention(UserInfo userInfo) {
            uid = userInfo.getUid();
            nick = userInfo.getNick();
        }

        public String unmarshal() {
            return "@" + GSON.toJson(this) + "@}";
        }
    }


    public static String marshal(String text) {
        Logger.debug(TAG, "filtering: %s", text);
        Matcher matcher = AT_MESSAGE_PATTERN.matcher(text);
        StringBuilder stringBuilder = new StringBuilder(text);
        int stringOffset = 0;
        try {
            while (matcher.find()) {
                String mention = matcher.group();
                if (mention.length() > 3) {
                    // strip the leading "@" and trailing "@}" to get the JSON object
                    AtMention atMention = GSON.fromJson(mention.substring(1, mention.length() - 2), AtMention.class);
                    // Keeps the "@" and replaces the rest with the nick. Matcher offsets refer to
                    // the original text, so the shrink so far is subtracted: a 24-char mention for
                    // nick "Al" becomes "@Al" and adds 21 to the offset.
                    stringBuilder.replace(matcher.start() + 1 - stringOffset, matcher.end() - stringOffset, atMention.nick);
                    stringOffset += mention.length() - atMention.nick.length() - 1;
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop; mentions already replaced stay replaced, and later ones
            // are left as raw text.
            Logger.error(TAG, "filter error", e);
        }
        return stringBuilder.toString();
    }
}
