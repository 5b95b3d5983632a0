package com.landaren.zennorio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.landaRen.cloudgames.Nap";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 400000018;
  public static final String VERSION_NAME = "2.6.0";

  public static final Boolean IS_BETA = false;
  public static final String CLOUD_PROVIDER = "mihoyo";
  public static final boolean ENABLE_ALL_PLATFORM_AVAILABLE_GUIDE = true;
  public static final boolean block_wolf = false;
  public static final boolean default_pts = false;
  public static final boolean enableDebugPanel = false;
  public static final boolean isOversea = false;
  public static final boolean isPrivateServer = false;
  public static final boolean module_checkUnstableNetwork = true;
  public static final boolean module_creditNotEnoughDownloadAlert = true;
  public static final boolean module_excludeCoin = false;
  public static final boolean module_expectationManagementNewDialog = true;
  public static final boolean module_floatBallFeedbackMark = true;
  public static final boolean module_floatBallGamePadStyle = true;
  public static final boolean module_floatExpandBanner = true;
  public static final boolean module_improvedSpeedTest = true;
  public static final boolean module_instantLaunch = true;
  public static final boolean module_listNotifyMessage = true;
  public static final boolean module_maintenanceStartTime = true;
  public static final boolean module_playCardReconnectInGame = true;
  public static final boolean module_popNotifications = true;
  public static final boolean module_rennotroStartGame = true;
  public static final boolean module_rennotroUgc = true;
  public static final boolean module_settingRewardZeroNotice = true;
  public static final boolean module_settings = true;
  public static final boolean module_speedUpStart = false;
}
