package com.telveren.wisechat2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telveren.wisechat2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 242;
  public static final String VERSION_NAME = "2.4.0";
  public static final String M_TOOLBAR_COLOR = "#239f85";
  public static final String AMBIENTE = " ";
  public static final String API_URL = "https://backend.example/";
  public static final String M_STATUSBAR_COLOR = "#00574B";
  public static final String M_USER_LIST_STATUS_COLOR = "#239f85";
  public static final String MEMBERSHIP_URL = "https://accounts.example/";
  public static final String MESSAGE_LIST_TITLE = "Mensagens";
  public static final String SOCKET_URL = "http://realtime.example/";
}
