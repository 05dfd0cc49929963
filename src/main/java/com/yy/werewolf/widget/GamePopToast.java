/*
 * A custom toast that shows an image with a line of text, centred vertically, for game prompts
 * such as the role reveal, night results, skill use and votes. The constructor inflates the layout
 * and keeps its image and text views; each show method sets a drawable and a message, then calls
 * displayPopup. setImage and setMessage return this, so calls can be chained. Messages come from
 * string resources, the poison one formatted with a seat position.
 */
package com.yy.werewolf.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.werewolf.R;
import com.yy.werewolf.model.wolf.WolfRoleResources;

/**
 * 游戏中浮层提醒
 */
public class GamePopToast extends Toast {

    //显示角色内容
    public ImageView imageView = null;
    //显示夜晚信息
    public TextView textView = null;

    /**
     * Kept for resource and string lookups in the show methods.
     */
    private Context context;

    public GamePopToast(final Context ctx) {
        super(ctx);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflated without a parent; setView below hands the tree to the toast.
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.layout_game_pop_view, null);
        imageView = (ImageView) v.findViewById(R.id.img_content);
        textView = (TextView) v.findViewById(R.id.textview_tips);
        this.setView(v);
        context = ctx;
    }

    public GamePopToast setImage(int id) {
        imageView.setImageResource(id);
        return this;
    }

    public GamePopToast setMessage(String message) {
        textView.setText(message);
        return this;
    }


    public void displayPopup() {
        // Every popup is long and centred vertically with zero x and y offsets.
        setDuration(Toast.LENGTH_LONG);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        show();
    }


    /**
     * 显示角色内容
     */
    public void showRole(int resType) {
        // The image comes from the role type through WolfRoleResources. The message is cleared
        // because the same text view is reused, and text from an earlier popup would otherwise
        // remain.
        setImage(WolfRoleResources.getInstance(context).getBigImage(resType));
        setMessage("");
        displayPopup();
    }

    /**
     * 显示昨夜信息
     */
    public void showNoDeathNight() {
        setImage(R.drawable.game_pop_day_bg);
        setMessage(context.getString(R.string.no_body_in_last_night));
        displayPopup();
    }

    /**
     * 预言家查验技能释放
     */
    public void showSeerSkill() {
        setImage(R.drawable.game_pop_yuyanjia_bg);
        setMessage(context.getString(R.string.seer_use_skill));
        displayPopup();
    }

    /**
     * 女巫使用毒药技能释放
     */
    public void showWitchPoisonDone(int position) {
        setImage(R.drawable.game_pop_nvwu_bg);
        // position is passed as the only format argument to the poison string resource.
        setMessage(String.format(context.getString(R.string.witch_use_poison_skill_done), position));
        displayPopup();
    }

    public void showGuardSkill() {
        setImage(R.drawable.game_pop_shouwei_bg);
        setMessage(context.getString(R.string.guard_use_skill));
        displayPopup();
    }

    /**
     * 警长是否移交
     */
    public void showSheriffBadgeShift() {
        setImage(R.drawable.game_pop_title_jingzhangsiwang);
        setMessage(context.getString(R.string.is_shift_badge));
        displayPopup();
    }

    /**
     * 投票选出警长
     */
    public void showSheriffVote() {
        setImage(R.drawable.game_pop_title_toupiao);
        setMessage(context.getString(R.string.vote_to_select_sheriff));
        displayPopup();
    }


    /**
     * 投票选出放逐的
     */
    public void showPlayerVote() {
        setImage(R.drawable.game_pop_title_kaishitoupiao);
        setMessage(context.getString(R.string.vote_to_select_player));
        displayPopup();
    }

    public void showHunterSkill() {
        setImage(R.drawable.game_pop_lieren_bg);
        setMessage(context.getString(R.string.hunt_use_skill));
        displayPopup();
    }
}
