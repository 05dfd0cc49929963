/*
 * Shows a vertically centered toast from a custom layout that holds a content image, tip text and
 * two optional skill buttons. Fluent setters return the toast so calls can be chained, and each
 * show method sets the tip and image before showing with a given duration. The use and not-use
 * buttons become visible only through setUseSkillImage and setNotUseSkillImage, and nothing here
 * hides them again, so they stay visible on later shows of the same instance.
 */
package com.yy.werewolf.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.werewolf.R;
import com.yy.werewolf.model.wolf.WolfRoleResources;

public class SkillToast extends Toast{

    public static final int TYPE_SKILL = 1;

    /**
     * Public so callers can reach the views directly; all four are assigned in the constructor
     * from the inflated layout.
     */
    public ImageView contentImage = null;
    public ImageView useSkillImage = null;
    public ImageView notUseSkillImage = null;
    public TextView tipsText = null;
    private Context context;

    public SkillToast(Context context) {
        super(context);

        RelativeLayout baseLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.custom_toast_view, null);

        contentImage = (ImageView) baseLayout.findViewById(R.id.img_content);
        useSkillImage = (ImageView) baseLayout.findViewById(R.id.img_use_skill);
        notUseSkillImage = (ImageView) baseLayout.findViewById(R.id.img_not_use_skill);
        tipsText = (TextView) baseLayout.findViewById(R.id.textview_tips);

        setView(baseLayout);

        this.context = context;
    }

    private void setUseSkillClickListener(View.OnClickListener useSkillClickListener) {
        useSkillImage.setOnClickListener(useSkillClickListener);
    }

    private void setNotUseSkillClickListener(View.OnClickListener notUseSkillClickListener) {
        notUseSkillImage.setOnClickListener(notUseSkillClickListener);
    }

    public SkillToast setContentImage(int imgResId) {
        contentImage.setImageResource(imgResId);
        return this;
    }

    public SkillToast setTipsText(String tipsStr) {
        tipsText.setText(tipsStr);
        return this;
    }

    public SkillToast setUseSkillImage(int skillImageResId) {
        useSkillImage.setVisibility(View.VISIBLE);
        useSkillImage.setImageResource(skillImageResId);
        return this;
    }

    public SkillToast setNotUseSkillImage(int notUseSkillImageResId) {
        notUseSkillImage.setVisibility(View.VISIBLE);
        notUseSkillImage.setImageResource(notUseSkillImageResId);
        return this;
    }

    /**
     * The value goes unchanged to Toast.setDuration; the show methods here pass 2, 15 or 30.
     */
    public void showWithDuration(int duration) {
        setDuration(duration);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        show();
    }

    public void dismiss() {
        super.cancel();
    }

    /**
     * Fills the tip with the killed player's number, shows both buttons and wires them to the
     * given listeners before showing. Either listener may be null, which View.setOnClickListener
     * accepts.
     */
    public void showUsePoisonChoice(int killedPlayer, View.OnClickListener useClickListener,
                                    View.OnClickListener notUseClickListener) {
        String str = killedPlayer + "号玩家死亡，\n 你有一颗解药是否使用";
        setContentImage(R.drawable.game_pop_nvwu_bg);
        setTipsText(str);
        setUseSkillImage(R.drawable.game_btn_used);
        setNotUseSkillImage(R.drawable.game_btn_noused);
        setUseSkillClickListener(useClickListener);
        setNotUseSkillClickListener(notUseClickListener);
        showWithDuration(15);
    }

    /**
     * Clears the tip first so text from an earlier show is not left under the new image.
     */
    public void showGoNight() {
        setTipsText("");
        setContentImage(R.drawable.game_pop_gonight_bg);
        showWithDuration(2);
    }

    public void showDay(){
        setTipsText("");
        setContentImage(R.drawable.game_pop_day_bg);
        showWithDuration(2);
    }

    public void showVoteStart(){
        setTipsText("");
        setContentImage(R.drawable.game_pop_title_kaishitoupiao);
        showWithDuration(2);
    }

    public void showGuardBg() {
        setTipsText("");
        setContentImage(R.drawable.game_pop_shouwei_bg);
        showWithDuration(30);
    }

    /**
     * The image comes from WolfRoleResources.getBigImage for the given role.
     */
    public void showRoleText(int skillRole){
        setTipsText("");
        setContentImage(WolfRoleResources.getInstance(context).getBigImage(skillRole));
        showWithDuration(2);
    }
}
