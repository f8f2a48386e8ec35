package com.galberio;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background=0x7f050079;

    public static int notification=0x7f050253;

    public static int splashscreen_background=0x7f050266;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_images_logo=0x7f07008e;

    public static int ic_stat_notification=0x7f0700c5;

    public static int node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon=0x7f0700e3;

    public static int node_modules_reactnavigation_elements_src_assets_backicon=0x7f0700e4;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask=0x7f0700e5;

    public static int rn_edit_text_material=0x7f0700f4;

    public static int splashscreen=0x7f0700f5;

    public static int splashscreen_image=0x7f0700f6;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port=0x7f090034;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0c0000;

    public static int ic_launcher_foreground=0x7f0c0001;

    public static int ic_launcher_round=0x7f0c0002;
  }

  public static final class raw {
    private raw() {}

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign=0x7f0e0001;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo=0x7f0e0002;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons=0x7f0e0003;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather=0x7f0e0004;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome=0x7f0e0005;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands=0x7f0e0006;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular=0x7f0e0007;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid=0x7f0e0008;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands=0x7f0e0009;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular=0x7f0e000a;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid=0x7f0e000b;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto=0x7f0e000c;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation=0x7f0e000d;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons=0x7f0e000e;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons=0x7f0e000f;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons=0x7f0e0010;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons=0x7f0e0011;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons=0x7f0e0012;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial=0x7f0e0013;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f0f001f;

    public static int default_web_client_id=0x7f0f005d;

    public static int expo_splash_screen_resize_mode=0x7f0f0064;

    public static int gcm_defaultSenderId=0x7f0f006e;

    public static int google_api_key=0x7f0f006f;

    public static int google_app_id=0x7f0f0070;

    public static int google_crash_reporting_api_key=0x7f0f0071;

    public static int google_storage_bucket=0x7f0f0072;

    public static int notification_channel_description=0x7f0f00c5;

    public static int notification_channel_id=0x7f0f00c6;

    public static int notification_channel_name=0x7f0f00c7;

    public static int project_id=0x7f0f00ce;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f10000a;

    public static int ResetEditText=0x7f100139;

    public static int Theme_App_SplashScreen=0x7f10020c;
  }
}
