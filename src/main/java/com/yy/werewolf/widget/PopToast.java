/*
 * Shows centered, long-duration announcement toasts built from one custom layout inflated in the
 * constructor. Each show method fills the same shared views in order: background, avatar slots,
 * content text, content image, bottom text, then showPop. The views persist on an instance, so
 * each show method sets every part, using an empty bottom text where it has none, and an earlier
 * announcement's text does not carry over.
 */
package com.yy.werewolf.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.werewolf.R;
import com.yy.werewolf.model.wolf.WolfRoleResources;

public class PopToast extends Toast{

    ImageView bgImage;
    /**
     * avatar1 serves the single-avatar layout, and avatar2 and avatar3 serve the two-avatar
     * layout. After any show call exactly one of these groups is visible.
     */
    PopAvatar avatar1;
    PopAvatar avatar2;
    PopAvatar avatar3;
    TextView contentText;
    ImageView contentImage;
    TextView bottomText;
    private Context context;

    public PopToast(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates with no parent, then setView makes the layout the toast's content. The context is
     * kept for the string and resource lookups in the show methods.
     */
    private void initView(Context context){
        this.context = context;
        RelativeLayout baseLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_pop_view, null);

        bgImage = (ImageView) baseLayout.findViewById(R.id.pop_bg);
        avatar1 = (PopAvatar) baseLayout.findViewById(R.id.pop_avatar_layout_1);
        avatar2 = (PopAvatar) baseLayout.findViewById(R.id.pop_avatar_layout_2);
        avatar3 = (PopAvatar) baseLayout.findViewById(R.id.pop_avatar_layout_3);
        contentText = (TextView) baseLayout.findViewById(R.id.text_content);
        contentImage = (ImageView) baseLayout.findViewById(R.id.content_img);
        bottomText = (TextView) baseLayout.findViewById(R.id.text_bottom);

        setView(baseLayout);
    }

    public void showPop() {
        setDuration(Toast.LENGTH_LONG);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        show();
    }

    public void setBgImage(int resId){
        bgImage.setImageResource(resId);
    }

    public void setContentImage(int resId){
        contentImage.setImageResource(resId);
    }

    public void setContentText(CharSequence contentCh){
        contentText.setText(contentCh);
    }

    public void setBottomText(CharSequence contentCh){
        bottomText.setText(contentCh);
    }

    /**
     * Uses the first avatar slot and hides the other two; showRight toggles that slot's top-right
     * image.
     */
    public void showSingleAvatar(@NonNull int imgResId, boolean showRight){
        avatar1.setVisibility(View.VISIBLE);
        avatar2.setVisibility(View.GONE);
        avatar3.setVisibility(View.GONE);
        avatar1.setTopCenterImg(imgResId);
        avatar1.showTopRightImg(showRight);
    }

    public void showSingleAvatar(@NonNull String url, boolean showRight){
        avatar1.setVisibility(View.VISIBLE);
        avatar2.setVisibility(View.GONE);
        avatar3.setVisibility(View.GONE);
        avatar1.setTopCenterImg(url);
        avatar1.showTopRightImg(showRight);
    }

    /**
     * Uses slots two and three and hides the first. Both arrays need at least two entries, and
     * only indexes 0 and 1 are read, so a third URL is ignored.
     */
    public void showDoubleAvatars(@NonNull String[] avatarUrls, boolean[] showRights){
        avatar1.setVisibility(View.GONE);
        avatar2.setVisibility(View.VISIBLE);
        avatar3.setVisibility(View.VISIBLE);
        avatar2.setTopCenterImg(avatarUrls[0]);
        avatar2.showTopRightImg(showRights[0]);
        avatar3.setTopCenterImg(avatarUrls[1]);
        avatar3.showTopRightImg(showRights[1]);
    }

    public void showPlayerRole(@NonNull String mAvatarUrl, int roleResId){
        setBgImage(R.drawable.game_pop_good_bg);
        showSingleAvatar(mAvatarUrl, false);
        setContentText(context.getResources().getString(R.string.his_role));
        setContentImage(roleResId);
        setBottomText("");
        showPop();
    }

    /**
     * The content image comes from WolfRoleResources.getShouhuNumberImage(result), so result picks
     * an image and is never shown as text.
     */
    public void showGuardResult(@NonNull String mAvatarUrl, int result){
        setBgImage(R.drawable.game_pop_good_bg);
        showSingleAvatar(mAvatarUrl, false);
        setContentText(context.getResources().getString(R.string.guard_use_skill_done));
        setContentImage(WolfRoleResources.getInstance(context).getShouhuNumberImage(result));
        setBottomText("");
        showPop();
    }

    /**
     * More than one URL switches to the two-avatar layout and the player_no_double format, which
     * takes places[0] and places[1]. For example, URLs {a, b} with places {3, 7} fill the two
     * format slots with 3 then 7. A single URL uses player_no with places[0]. An empty URL array
     * throws ArrayIndexOutOfBoundsException at index 0.
     */
    public void showNightDeath(@NonNull String[] mAvatarUrls, int[] places){
        setBgImage(R.drawable.game_pop_good_bg);
        if(mAvatarUrls.length > 1) {
            showDoubleAvatars(mAvatarUrls, new boolean[]{false, false});
            setContentText(String.format(context.getResources().
                    getString(R.string.player_no_double), places[0], places[1]));
        }else{
            showSingleAvatar(mAvatarUrls[0], false);
            setContentText(String.format(context.getResources().
                    getString(R.string.player_no), places[0]));
        }
        setContentImage(R.drawable.game_pop_title_zibao);
        setBottomText(context.getResources().getString(R.string.going_night));
        showPop();
    }

    /**
     * Puts a fixed local drawable in the avatar slot instead of a URL; showGiveUpBadge differs
     * from this method only in its content text.
     */
    public void showFlatTicket(){
        setBgImage(R.drawable.game_pop_good_bg);
        showSingleAvatar(R.drawable.game_pop_title_wujingzhang_photo, false);
        setContentText(context.getResources().getString(R.string.flat_ticket));
        setContentImage(R.drawable.game_pop_title_wujingzhang);
        setBottomText("");
        showPop();
    }

    public void showGiveUpBadge(){
        setBgImage(R.drawable.game_pop_good_bg);
        showSingleAvatar(R.drawable.game_pop_title_wujingzhang_photo, false);
        setContentText(context.getResources().getString(R.string.give_up_badge));
        setContentImage(R.drawable.game_pop_title_wujingzhang);
        setBottomText("");
        showPop();
    }

    /**
     * The only show method here that turns on the avatar's top-right image; place fills the
     * sheriff_get format.
     */
    public void showSheriffGet(@NonNull String mAvatarUrl, int place){
        setBgImage(R.drawable.game_pop_good_bg);
        showSingleAvatar(mAvatarUrl, true);
        setContentText(String.format(context.getResources().getString(R.string.sheriff_get), place));
        setContentImage(R.drawable.game_pop_title_jingzhang);
        setBottomText("");
        showPop();
    }

    /**
     * Picks avatars and text the same way as showNightDeath, but uses the die image and an empty
     * bottom text.
     */
    public void showDeathPlayers(@NonNull String[] mAvatarUrls, int[] places){
        setBgImage(R.drawable.game_pop_good_bg);
        if(mAvatarUrls.length > 1) {
            showDoubleAvatars(mAvatarUrls, new boolean[]{false, false});
            setContentText(String.format(context.getResources().
                    getString(R.string.player_no_double), places[0], places[1]));
        }else{
            showSingleAvatar(mAvatarUrls[0], false);
            setContentText(String.format(context.getResources().
                    getString(R.string.player_no), places[0]));
        }
        setContentImage(R.drawable.game_pop_title_die);
        setBottomText("");
        showPop();
    }

}
