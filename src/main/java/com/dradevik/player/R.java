package com.dradevik.player;

public final class R {
  public static final class anim {
    public static final int rotate_player=0x7f050010;
  }
  public static final class drawable {
    public static final int app_banner=0x7f02004b;
    public static final int app_icon=0x7f020050;
    public static final int ddtplayer_ic_3d_audio=0x7f020077;
    public static final int ddtplayer_ic_back_white=0x7f020078;
    public static final int ddtplayer_ic_cam_white=0x7f020079;
    public static final int ddtplayer_ic_cardboard_white=0x7f02007a;
    public static final int ddtplayer_ic_pause=0x7f02007b;
    public static final int ddtplayer_ic_play=0x7f02007c;
    public static final int ddtplayer_ic_share_white=0x7f02007d;
    public static final int ddtplayer_placeholder_200x200=0x7f02007e;
    public static final int ddtplayer_rio_2016=0x7f02007f;
  }
  public static final class id {
    public static final int btnActivitySplashEnter=0x7f0d0106;
    public static final int flUnityPlayerContainer=0x7f0d00f0;
    public static final int flUnityPlayerContentArea=0x7f0d00ef;
    public static final int flUnitySplashPortraitPlayerContainer=0x7f0d0103;
    public static final int ibUnityPlayer3DAudio=0x7f0d00f4;
    public static final int ibUnityPlayerCam=0x7f0d00f7;
    public static final int ibUnityPlayerCardboard=0x7f0d00f3;
    public static final int ibUnityPlayerShare=0x7f0d00f6;
    public static final int ivSplashLogo=0x7f0d0105;
    public static final int ivUnityPlayerHeaderLogo=0x7f0d00f5;
    public static final int ivUnityPlayerPlay=0x7f0d00fb;
    public static final int ivUnityPlayerWatermark=0x7f0d00f1;
    public static final int llUnityPlayerCams=0x7f0d00fa;
    public static final int llUnityPlayerDummyContainer=0x7f0d00ee;
    public static final int llUnityPlayerHeader=0x7f0d00f2;
    public static final int pbUnityPlayer=0x7f0d00fc;
    public static final int rlUnityPlayerFooter=0x7f0d00f8;
    public static final int rlUnitySplashPortraitOverlayContainer=0x7f0d0104;
    public static final int sbUnityPlayerSeekBar=0x7f0d00f9;
  }
  public static final class layout {
    public static final int player=0x7f040040;
    public static final int splash_portrait=0x7f040046;
  }
  public static final class string {
    public static final int _360_and_vr_with_supported_headsets=0x7f070033;
    public static final int app_name=0x7f070066;
    public static final int application_name=0x7f070068;
    public static final int audio=0x7f070069;
    public static final int ddtplayer_version=0x7f07006e;
    public static final int enable_background_audio=0x7f07006f;
    public static final int enter=0x7f070047;
    public static final int error_drm_not_supported=0x7f070070;
    public static final int error_drm_unknown=0x7f070071;
    public static final int error_drm_unsupported_scheme=0x7f070072;
    public static final int error_instantiating_decoder=0x7f070073;
    public static final int error_no_decoder=0x7f070074;
    public static final int error_no_secure_decoder=0x7f070075;
    public static final int error_querying_decoders=0x7f070076;
    public static final int get_ready_for_a_new_way_of_experiencing_the_olympic_games=0x7f07004b;
    public static final int logging=0x7f070078;
    public static final int logging_normal=0x7f070079;
    public static final int logging_verbose=0x7f07007a;
    public static final int off=0x7f07007b;
    public static final int retry=0x7f07007d;
    public static final int storage_permission_denied=0x7f07007e;
    public static final int text=0x7f070080;
    public static final int video=0x7f070081;
  }
  public static final class style {
    public static final int UnityThemeSelector=0x7f0a0029;
  }
}
