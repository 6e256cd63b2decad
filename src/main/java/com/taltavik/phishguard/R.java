package com.taltavik.phishguard;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int danger_red = 0x7f05002f;

    public static int danger_red_bg = 0x7f050030;

    public static int divider = 0x7f05005b;

    public static int overlay_scrim = 0x7f0502f2;

    public static int safe_green = 0x7f0502fd;

    public static int safe_green_bg = 0x7f0502fe;

    public static int surface = 0x7f050303;

    public static int surface_card = 0x7f050304;

    public static int teal_dark = 0x7f05030b;

    public static int teal_light = 0x7f05030c;

    public static int teal_primary = 0x7f05030d;

    public static int text_primary = 0x7f05030e;

    public static int text_secondary = 0x7f05030f;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_card_rounded = 0x7f07007a;

    public static int bg_status_dot_active = 0x7f07007b;

    public static int bg_status_dot_inactive = 0x7f07007c;

    public static int ic_launcher_background = 0x7f070094;

    public static int ic_launcher_foreground = 0x7f070095;
  }

  public static final class id {
    private id() {}

    public static int backButton = 0x7f080057;

    public static int channelAndTime = 0x7f080070;

    public static int channelFilterGroup = 0x7f080071;

    public static int enableProtectionButton = 0x7f0800b2;

    public static int exitAppButton = 0x7f0800b8;

    public static int filterAll = 0x7f0800c1;

    public static int filterEmail = 0x7f0800c2;

    public static int filterMessenger = 0x7f0800c3;

    public static int filterSms = 0x7f0800c4;

    public static int historyRecycler = 0x7f0800dc;

    public static int labelBadge = 0x7f0800f2;

    public static int overlayButtonRow = 0x7f08015e;

    public static int overlayIcon = 0x7f08015f;

    public static int overlayMessage = 0x7f080160;

    public static int overlayPrimaryButton = 0x7f080161;

    public static int overlayProgress = 0x7f080162;

    public static int overlaySecondaryButton = 0x7f080163;

    public static int overlayTitle = 0x7f080164;

    public static int overlayUrl = 0x7f080165;

    public static int recentDetectionsRecycler = 0x7f08017b;

    public static int resultIndicator = 0x7f08017e;

    public static int statPhishingCount = 0x7f0801bc;

    public static int statScannedCount = 0x7f0801bd;

    public static int statusCard = 0x7f0801c0;

    public static int statusDot = 0x7f0801c1;

    public static int statusText = 0x7f0801c2;

    public static int urlText = 0x7f0801fd;

    public static int viewHistoryButton = 0x7f080200;
  }

  public static final class layout {
    private layout() {}

    public static int activity_consent = 0x7f0b001c;

    public static int activity_history = 0x7f0b001d;

    public static int activity_main = 0x7f0b001e;

    public static int item_detection = 0x7f0b0031;

    public static int overlay_link_warning = 0x7f0b006b;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;
  }

  public static final class string {
    private string() {}

    public static int accessibility_service_description = 0x7f0f001b;

    public static int app_name = 0x7f0f001d;

    public static int consent_enable_accessibility_button = 0x7f0f0030;

    public static int consent_enable_overlay_button = 0x7f0f0031;

    public static int consent_overlay_explanation = 0x7f0f0032;

    public static int dashboard_recent = 0x7f0f0033;

    public static int dashboard_stats_today = 0x7f0f0034;

    public static int dashboard_status_active = 0x7f0f0035;

    public static int dashboard_status_inactive = 0x7f0f0036;

    public static int filter_all = 0x7f0f003c;

    public static int filter_email = 0x7f0f003d;

    public static int filter_messenger = 0x7f0f003e;

    public static int filter_sms = 0x7f0f003f;

    public static int history_title = 0x7f0f0041;

    public static int label_legitimate = 0x7f0f0044;

    public static int label_phishing = 0x7f0f0045;

    public static int overlay_blocked_button = 0x7f0f00aa;

    public static int overlay_blocked_message = 0x7f0f00ab;

    public static int overlay_blocked_title = 0x7f0f00ac;

    public static int overlay_checking_message = 0x7f0f00ad;

    public static int overlay_checking_title = 0x7f0f00ae;

    public static int overlay_dont_proceed_button = 0x7f0f00af;

    public static int overlay_legitimate_message = 0x7f0f00b0;

    public static int overlay_legitimate_title = 0x7f0f00b1;

    public static int overlay_proceed_button = 0x7f0f00b2;

    public static int overlay_unverified_message = 0x7f0f00b3;

    public static int overlay_unverified_title = 0x7f0f00b4;
  }

  public static final class style {
    private style() {}

    public static int Theme_PhishGuard = 0x7f100274;
  }

  public static final class xml {
    private xml() {}

    public static int accessibility_service_config = 0x7f120000;

    public static int backup_rules = 0x7f120001;

    public static int data_extraction_rules = 0x7f120002;
  }
}
