/*
 * Builds the server endpoint strings from a mutable DOMAIN and a fixed /v1/community prefix, and
 * derives a websocket address from DOMAIN on demand. The endpoint constants are computed once,
 * when the class loads. Only getDOMAIN and getWSURL read DOMAIN at call time. Templates use two
 * placeholder styles: brace names such as {date}, which the caller fills in, and positional %1$s
 * or %1$d slots for String.format. A few paths skip the prefix, and some carry a full host of
 * their own.
 */
package com.milavik.medifast.constants;

public class Urls {
    /**
     * Not final and empty at class load. Whatever is assigned later is what getDOMAIN and getWSURL
     * return, but BASE_URL has already been built from the empty value.
     */
    public static String DOMAIN = "";

    public static String getDOMAIN() {
        return DOMAIN;
    }

    public static String getWSURL() {
        return DOMAIN.replace("https://", "wss://").replace("http://", "ws://").replace(":9091", "").replace(":9092", "").replace(":9093", "").replace(":8082", "") + ":8088?token={token}";
    }

    /**
     * Fixed base addresses for several deployments. None is read in this class, so using one means
     * assigning it to DOMAIN.
     */
    public static final String DOMAIN_DST_UAT = "http://staging-env.example";
    public static final String DOMAIN_DST_QAT = "http://test-env.example";
    public static final String DOMAIN_HT_QAT = "http://172.17.4.112:9091";
    public static final String DOMAIN_HT_PUBLIC = "http://203.0.113.10:8000";
    public static final String DOMAIN_PRODUCTION_DIRECT = "https://direct-portal.example";
    public static final String DOMAIN_PRODUCTION_TSFL = "https://partner-portal.example";
    public static final String DOMAIN_PRODUCTION_MWCC = "https://clinic-portal.example";

    private static final String VERSION = "/v1";
    private static final String PROJECT = "/community";
    /**
     * Static fields initialize in textual order while DOMAIN is still empty, so this is
     * /v1/community. Every constant built on it is a host-relative path such as
     * /v1/community/session, and later changes to DOMAIN do not reach them.
     */
    private static final String BASE_URL = DOMAIN + VERSION + PROJECT;

    public static final String LOGIN = BASE_URL + "/session";
    public static final String REGISTER = BASE_URL + "/user";
    public static final String USER_FIRST_VALIDATE = BASE_URL + "/userfirstvalidate";
    public static final String USER_SECOND_VALIDATE = BASE_URL + "/uservalidate";
    public static final String PASSWORD = BASE_URL + "/user/changepwd";
    /**
     * Filled with String.format: the first argument is the email and the second the url.
     */
    public static final String FORGET_PASSWORD = BASE_URL + "/user/forgetpwd?email=%1$s&url=%2$s";

    public static final String LOG_WATER = BASE_URL + "/water";
    public static final String GET_WATER = BASE_URL + "/water/{date}";

    public static final String LOG_WEIGHT = BASE_URL + "/weight";
    public static final String UPDATE_WEIGHT = BASE_URL + "/weight/{id}";
    public static final String GET_WEIGHT = BASE_URL + "/weight/{date}";
    /**
     * Mixes both styles: the caller replaces {index}, while the two %s slots take format
     * arguments. String.format leaves {index} untouched.
     */
    public static final String GRAPH_REPORT = BASE_URL + "/graphreport/{index}/%1$s/%2$s";
    /**
     * Host-relative, without the /v1/community prefix. The first slot is %d, so String.format
     * needs an integer there or throws IllegalFormatConversionException.
     */
    public static final String GET_REPORT_IMAGE = "/report/png/%1$d/%2$s/%3$s";

    public static final String LOG_MEASUREMENT = BASE_URL + "/measurement";
    public static final String GET_MEASUREMENT = BASE_URL + "/measurement/{date}";

    public static final String LOG_EXERCISE = BASE_URL + "/logexercise";
    public static final String GET_EXERCISE = BASE_URL + "/logexercise/{date}";
    public static final String GET_EXERCISE_CATEGORY = BASE_URL + "/exercisecategory";
    public static final String GET_EXERCISE_BY_ID = BASE_URL + "/exercise/{categoryId}";

    public static final String GET_LOGEXERISE_RECENT = BASE_URL + "/LogExercise/recent";
    public static final String GET_LOGEXERISE_FREQUENT = BASE_URL + "/LogExercise/frequent";
    public static final String EXERCISE_FAVORITE = BASE_URL + "/exercise/favorite";

    public static final String DASHBOAED_EXERCISE = BASE_URL + "/dashboardexercise/{date}";
    public static final String GET_DAILY_AVERAGE = BASE_URL + "/dailyaverage/{startDate}/{endDate}";
    public static final String GET_NUTRITION_REPORT = BASE_URL + "/nutritionreport/{startDate}/{endDate}";
    public static final String LOG_SLEEP = BASE_URL + "/sleep";
    public static final String GET_SLEEP = BASE_URL + "/sleep/{date}";
    public static final String GET_SLEEP_HISTORY = BASE_URL + "/sleep/history/{date}";

    public static final String LOG_FOOD = BASE_URL + "/logMeal";
    public static final String SEARCH_FOOD_BY_NAME = BASE_URL + "/food/search/%1$s";
    public static final String GET_DASHBOARD_MEAL = BASE_URL + "/dashboardmeal/%1$s";
    public static final String GET_LOG_FOOD = BASE_URL + "/logMeal/%1$s";
    public static final String GET_FOOD_RECENT = BASE_URL + "/food/recent";
    public static final String GET_FOOD_FREQUENT = BASE_URL + "/food/frequent";
    public static final String GET_FOOD_FAVORITE = BASE_URL + "/food/favorite";
    public static final String FOOD_FAVORITE = BASE_URL + "/food/favorite/%1$s";
    public static final String GET_FOOD_NUTRITION = BASE_URL + "/food/nutrition/%1$s";
    public static final String FOOD_CUSTOM = BASE_URL + "/food/custom";
    public static final String GET_FOOD_UNITS = BASE_URL + "/food/custom/commonunits";

    public static final String LOG_CONTINUUM = BASE_URL + "/continuum";
    public static final String GET_CONTINUUM = BASE_URL + "/continuum/{date}";
    public static final String LOG_JOURNAL = BASE_URL + "/mindfulness";
    public static final String GET_JOURNAL = BASE_URL + "/mindfulness/{date}";
    public static final String GET_CENTERS = BASE_URL + "/mwcc/centers";

    public static final String SOCIAL_SHARE = BASE_URL + "/social/share";
    /**
     * The %1$d slot needs an integer argument. SOCIAL_IS_BIND is the same path with /simple
     * appended.
     */
    public static final String SOCIAL = BASE_URL + "/social/%1$d";
    public static final String SOCIAL_IS_BIND = BASE_URL + "/social/%1$d/simple";
    /**
     * These oauth paths carry no prefix and tag the request with device=android. The Twitter and
     * Facebook ones come in bind, reg and login variants.
     */
    public static final String FITBIT_BIND = "/oauth/fitbit?device=android";
    /**
     * Absolute addresses with a fixed host of their own, so they ignore DOMAIN entirely.
     */
    public static final String TWITTER_BIND = "http://test-env.example/oauth/twitter/bind";
    public static final String TWITTER_REG = "http://test-env.example/oauth/twitter/reg";
    public static final String TWITTER_LOGIN = "http://test-env.example/oauth/twitter/login";
    public static final String OAUTH_TWITTER_BIND = "/oauth/twitter/bind?device=android";
    public static final String OAUTH_TWITTER_REG = "/oauth/twitter/reg?device=android";
    public static final String OAUTH_TWITTER_LOGIN = "/oauth/twitter/login?device=android";
    public static final String OAUTH_FACEBOOK_BIND = "/oauth/facebook/bind?device=android";
    public static final String OAUTH_FACEBOOK_REG = "/oauth/facebook/reg?device=android";
    public static final String OAUTH_FACEBOOK_LOGIN = "/oauth/facebook/login?device=android";
    public static final String FACEBOOK_BIND = "http://test-env.example/oauth/facebook/bind";
    public static final String FACEBOOK_REG = "http://test-env.example/oauth/facebook/reg";
    public static final String FACEBOOK_LOGIN = "http://test-env.example/oauth/facebook/login";
    public static final String FITBIT_DISCONNECT_CHECK = BASE_URL + "/userApp/1";
    public static final String BIND_SOCIAL = BASE_URL + "/social";
    public static final String GET_COACH_CLIENTS = BASE_URL + "/coachclient/2/1";
    public static final String COACH_GRAPH_REPORT = BASE_URL + "/coachgraphreport/{index}/%1$s/%2$s";
    public static final String GET_COACH_AGGREGATE = BASE_URL + "/coachdashboard/{startDate}/{endDate}";
    public static final String GET_AGGREGATE_NUTRITION = BASE_URL + "/coachnutritionreport/{startDate}/{endDate}";
    public static final String SETTING_COACHCONSOLE = BASE_URL + "/user/settings/coachconsole";

}
