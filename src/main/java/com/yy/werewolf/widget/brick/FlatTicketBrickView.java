/*
 * Inflates a row holding a circular avatar, a count label and a seat-number image, then lets
 * callers fill each part on its own. Every constructor passes through to the three-argument one,
 * so inflation and binding happen once per instance.
 */
package com.yy.werewolf.widget.brick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yy.werewolf.R;
import com.yy.werewolf.image.ImageLoader;
import com.yy.werewolf.model.wolf.WolfRoleResources;
import com.yy.werewolf.widget.image.CircleImageView;

public class FlatTicketBrickView extends LinearLayout {
    /**
     * Kept so setPosition can reach WolfRoleResources after construction.
     */
    private Context mContext;

    @BindView(R.id.player_avatar)
    CircleImageView playerAvatar;

    @BindView(R.id.content_txt)
    TextView ticketCountTxt;

    @BindView(R.id.player_position)
    ImageView playerPosition;

    public FlatTicketBrickView(Context context) {
        this(context, null);
    }

    public FlatTicketBrickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatTicketBrickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up the three ids among
     * the children just added to this layout.
     */
    private void initView(Context context) {
        mContext = context;
        inflate(context, R.layout.item_flat_ticket, this);
        ButterKnife.bind(this);
    }

    public void setPlayerAvatarImg(String url) {
        ImageLoader.loadImage(url, playerAvatar);
    }

    /**
     * Substitutes count into the flat_ticket_count format string via String.format, so that
     * resource must hold a placeholder that accepts an int.
     */
    public void setTicketCount(int count) {
        ticketCountTxt.setText(String.format(getResources().getString(R.string.flat_ticket_count), count));
    }

    public void setPosition(int seatId) {
        // The seat id is turned into a drawable resource id by WolfRoleResources, and that id is
        // then shown in the position image.
        int id = WolfRoleResources.getInstance(mContext).getOrderImage(seatId);
        playerPosition.setImageResource(id);
    }

}
