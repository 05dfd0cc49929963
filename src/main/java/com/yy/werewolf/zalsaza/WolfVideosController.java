/*
 * Maps an ordered list of uids onto the registered AppVideoLayout slots by index. updateVideos
 * pads the uid and type lists to MAX_LAYOUTS with zeros. It first releases every slot whose uid
 * will change, and only then starts the new streams, so a uid that moves between slots is stopped
 * in its old slot before it starts in the new one. At least MAX_LAYOUTS layouts must be added
 * before any update.
 */
package com.yy.werewolf.zalsaza;

import com.yy.androidlib.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class WolfVideosController {

  public static final String LOG_TAG = "WolfVideosController";
  private List<AppVideoLayout> videoLayouts;

  public static final int MAX_LAYOUTS = 4;

  public WolfVideosController() {
    videoLayouts = new ArrayList<>();
  }

  public List<AppVideoLayout> getVideoLayouts() {
    return videoLayouts;
  }

  /**
   * 把 uids 和 types 补齐到 MAX_LAYOUTS 个
   *
   * @param uids 各 layout 对应的 uid
   */
  private void fillUids(List<Long> uids, List<Integer> types) {
    Logger.info(LOG_TAG, "fillUids before uids : " + uids.toString());
    // Later loops index videoLayouts by slot position, so too few registered layouts fail here
    // first.
    if (videoLayouts.size() < MAX_LAYOUTS) {
      throw new RuntimeException("init videoLayouts error size : " + videoLayouts.size());
    }
    // Padding starts at uids.size(), so types is expected to have the same length. For example,
    // uids [5, 7] become [5, 7, 0, 0], and two zeros are appended to types.
    for (int i = uids.size(); i < MAX_LAYOUTS; i++) {
      uids.add(0L);
      types.add(0);
    }
    Logger.info(LOG_TAG, "fillUids after uids : " + uids.toString());
  }

  private void preHandleVideos(List<Long> uids) {
    Logger.info(LOG_TAG, "preHandleVideos uids : " + uids.toString());
    // A playing slot given 0 is stopped here and stays empty, because handleVideos skips uid 0.
    for (int i = 0; i < uids.size(); i++) {
      long uid = uids.get(i);

      // 根据 uids 情况, 释放对应 layout
      videoLayouts.get(i).preHandle(uid);
    }
  }

  /**
   * 更新视频流
   *
   * @param uids 各 layout 对应的 uid
   */
  public void updateVideos(List<Long> uids, List<Integer> types, boolean cameraOff) {
    // A null uid list becomes empty, so every slot is cleared. types is not replaced, so it must
    // be a mutable list.
    if (uids == null) {
      uids = new ArrayList<>();
    }

    // 把更改后的 uids 补齐到最大的 layout 数量
    fillUids(uids, types);

    // 提前检查需要关闭的 layout
    preHandleVideos(uids);

    // 对 uids 逐一进行处理
    handleVideos(uids, types, cameraOff);
  }

  private void handleVideos(List<Long> uids, List<Integer> types, boolean cameraOff) {
    Logger.info(LOG_TAG, "handleVideos uids : " + uids.toString());
    for (int i = 0; i < uids.size(); i++) {
      long uid = uids.get(i);
      // types is read at the same index, so after padding it must be at least as long as uids.
      final int type = types.get(i);
      AppVideoLayout videoLayout = videoLayouts.get(i);

      // 仅第一个 layout 使用传入的 cameraOff, 其余均为 true
      if (uid > 0) {
        boolean off = i == 0 ? cameraOff : true;
        videoLayout.startVideo(uid, type, off);
      }
    }
  }

  public void addVideoLayout(AppVideoLayout videoLayout) {
    // The order of adding decides which uid position each layout shows.
    videoLayouts.add(videoLayout);
  }
}
