/*
 * Holds the HTTP endpoint strings the app requests, as mutable static fields built by joining a
 * base host to a fixed path. Most fields derive from Host; resetUrl replaces Host with a new base
 * and reassigns those fields from the same paths, also deriving HOST_IMG from the new host's
 * scheme and authority. Fields built on MoudleHost, including SaveHost, are set only once at class
 * initialization, so switching hosts leaves them on the first base. Templates with %1$s-style
 * specifiers are filled by String.format with arguments in specifier order, while those ending in
 * a bare '=' or '?' take their value by plain concatenation.
 */
package com.quamevex.fire.taizhou.net;

/**
 * Has no instance state, since every member is static; the fields are public and non-final, so any
 * caller can read or overwrite them without synchronization, and a string copied before resetUrl
 * runs keeps the old host.
 */
public class ReadingApi {

    /**外网*/
    public static String Host = "http://api.example:81/readings_platform";
    /**
     * Base for SaveHost and for the study, organizational-life, reading-list and points endpoints
     * at the end of the class; resetUrl never reassigns it or those fields.
     */
    public static String MoudleHost="http://api.example:81";

    /**保存用户日志*/
    public static String SaveHost=MoudleHost+ "/szjs-tz/system/tzUserLog/saveUserLog.htm";

    /**
     * The starting image base is independent of Host; after resetUrl it becomes the scheme and
     * authority of the new Host instead.
     */
    public static String HOST_IMG = "http://img.example:81";
    /**
     * 公用URL
     */
    public static String HomeUrl =Host + "/jf/app/tz/readingspf/indexDate";//首页
    /**
     * The page number fills %1$s; for example, String.format(BookRankUrl, 2) gives the discover
     * path with page=2, followed by the fixed systemNumbers pair.
     */
    public static String BookRankUrl = Host + "/jf/app/tz/readingspf/discover?page=%1$s&systemNumbers=tz_";
    public static String TodayUrl = Host + "/jf/app/tz/readingspf/todaynews";
    //电子书章节
    public static String BookChapterUrl = Host + "/jf/app/tz/readingspf/ebook?book_id=%1$s&systemNumbers=tz_";
    public static String AboutUsUrl = Host + "/jf/app/tz/readingspf/aboutas?systemNumbers=tz_";

    public static String RecommandUrl =Host + "/jf/app/tz/readingspf/recommend?systemNumbers=tz_";

    public static String LiveRoomUrl = Host + "/jf/app/tz/readingspf/live/getChatroomList";

    /*发现*/
    public static String DiscoveryCategoryUrl =Host + "/jf/app/tz/readingspf/statistics";

    /*更多*/
    public static String MoreUrl = "/jf/app/tz/readingspf/more?id=%1$s&systemNumbers=tz_";

    /**
     * 版本检测
     */
    public static String AppCheckUrl = Host + "/jf/app/tz/readingspf/getApk?systemNumbers=tz_";


    /**
     *用户模块
     */
    public static String UserInfoUrl =Host + "/jf/app/tz/readingspf/register/getUserInfobyMobile?cookie=%1$s";
    /**
     * Arguments go in the order username, password, device id; the device type and device token
     * query values are fixed in the literal, so every login URL carries the same ones.
     */
    public static String LoginUrl =Host +
            "/jf/app/tz/readingspf/login?username=%1$s&password=%2$s&device_id=%3$s&device_type=0aab846be9d24ba280c5f60f581b02e8&device_token=457688&systemNumbers=tz_";
    public static String CodeLoginUrl =Host +
            "/jf/app/tz/readingspf/login/getCode?mobile=%1$s";
    /**
     * The verification code is %1$s and the mobile number is %2$s, so String.format must receive
     * them in that order; the device id and device type are fixed in the string.
     */
    public static String AuthorCodeUrl =Host +
            "/jf/app/tz/readingspf/login/loginforcode?vcode=%1$s&mobile=%2$s&device_id=457688&device_type=Android";
    /**
     * The two literals join into one path and query with no specifier, so the result is used as
     * is.
     */
    public static String AuthorCodeRegisterUrl =Host + "/jf/app/tz/readingspf/register/verification" +
            "?systemNumbers=tz_";
    /**
     * Three arguments: sign time, mobile, cookie.
     */
    public static String SigninUrl =Host + "/jf/app/tz/readingspf/signin?signTime=%1$s&mobile=%2$s&cookie=%3$s";
    public static String RegisterUrl = Host + "/jf/app/tz/readingspf/register?mobile=%1$s&systemNumbers=tz_";
    public static String UpdataHeadUrl = Host + "/jf/app/tz/readingspf/register/updateheadpic";

    /**
     * The four profile-update templates point at the same updateuser endpoint and differ only in
     * the name of the first parameter; each takes the new value, then mobile, then cookie.
     */
    public static String UpdataSexUrl = Host + "/jf/app/tz/readingspf/register/updateuser?sex=%1$s&mobile=%2$s" +
            "&cookie=%3$s";
    public static String UpdataNicknameUrl = Host + "/jf/app/tz/readingspf/register/updateuser?nickName=%1$s&mobile=%2$s&cookie=%3$s";
    public static String UpdataAddressUrl = Host + "/jf/app/tz/readingspf/register/updateuser?address=%1$s&mobile=%2$s&cookie=%3$s";
    public static String UpdataBirthUrl = Host + "/jf/app/tz/readingspf/register/updateuser?birth=%1$s&mobile=%2$s" +
            "&cookie=%3$s";

    /**
     * 通讯录
     */
    public static String ContractUrl =Host + "/jf/app/tz/readingspf/contacts/updateContacts";
    /**
     * Like AcceptFriendUrl and the forum endpoints, this string has no query part or specifier, so
     * the URL itself carries no parameters.
     */
    public static String SendFriendUrl =Host + "/jf/app/tz/readingspf/friends/addFriendsRequest";
    /**
     * Account is %1$s and cookie is %2$s.
     */
    public static String RCUserUrl =Host + "/jf/app/tz/readingspf/friends/getUserInfo?account=%1$s&cookie=%2$s";
    public static String AcceptFriendUrl =Host + "/jf/app/tz/readingspf/friends/addFriendsAccept";
    public static String FriendListByStatusUrl =Host + "/jf/app/tz/readingspf/friends/getFriendsListByStatus";
    public static String SignDateUrl =Host + "/jf/app/tz/readingspf/signin/getSigninByUser?cookie=%1$s";
    public static String GetFriendUrl =Host + "/jf/app/tz/readingspf/friends/getFrientsByKeyword";
    public static String DeleteFriendUrl =Host + "/jf/app/tz/readingspf/friends/deleteFriends";
    public static String CreateDicussUrl =Host + "/jf/app/tz/readingspf/forum/createForum";
    public static String DismissDicussUrl =Host + "/jf/app/tz/readingspf/forum/dissolveForum";
    public static String GetDicussListUrl =Host + "/jf/app/tz/readingspf/forum/getForumsByUser";
    public static String DeleteDicussMemberUrl =Host + "/jf/app/tz/readingspf/forum/exitForum";
    public static String AddDicussMemberUrl =Host + "/jf/app/tz/readingspf/forum/joinForum";
    /**
     *敞开心扉
     */
    public static String TalkThemeListUrl =Host + "/jf/app/tz/readingspf/talkheart/getSubject";
    public static String TalkUploadContentUrl =Host + "/jf/app/tz/readingspf/talkheart/saveContents";
    /**
     * Ends with 'cookie=' and has no specifier, so the cookie value must be concatenated directly
     * after it; passing it through String.format would insert nothing.
     */
    public static String TalkUserListUrl =Host + "/jf/app/tz/readingspf/talkheart?cookie=";
    public static String TalkHistoryListUrl =Host + "/jf/app/tz/readingspf/talkheart/getHistory?cookie=";
    /**
     * The ids value is appended after the trailing 'ids='; systemNumbers comes first in the query
     * so that the open parameter can sit at the end.
     */
    public static String TalkHistoryContentUrl =Host+
            "/jf/app/tz/readingspf/talkheart/getContentsById?systemNumbers=tz_&ids=";

    /**
     * Every query value is fixed, including the readingsType id, so the string is requested
     * unchanged.
     */
    public static String HotMessageUrl =Host+"/jf/app/tz/readingspf/pagedata?flag=news&readingsType=8e09c188b75e4056a092a4e99afa264a&systemNumbers=tz_";

    /**
     * 议事
     */
    public static String MeetingListUrl =Host+ "/jf/app/tz/readingspf/meeting/meetingList?cookie=";
    /**
     * This path, like MeetingHistoryDetailUrl and MeetingUploadUrl, has no /app/tz segment;
     * resetUrl rebuilds all three with the same path, so only the host part changes.
     */
    public static String MeetingHistoryListUrl =Host+ "/jf/readingspf/meeting/appMeetingHistoryList?cookie=";
    public static String MeetingDetailUrl =Host+ "/jf/app/tz/readingspf/meeting/meetingSubject?cookie=";
    public static String MeetingVoteUrl =Host+ "/jf/app/tz/readingspf/meeting/vote?cookie=";
    /**
     * Ends with 'ids=' rather than a cookie, so the meeting id is what gets appended.
     */
    public static String MeetingHistoryDetailUrl =Host+ "/jf/readingspf/meeting/appMeetingHistoryInfo?ids=";
    public static String MeetingUploadUrl =Host+ "/jf/readingspf/meeting/appUploadMeetingUser";
    //党费缴纳列表
    public static String partyMoneyList =Host+ "/jf/app/tz/readingspf/payment/getPaymentInfo";

    /**
     * 考试
     */
    public static String TestCatListUrl =Host+ "/jf/app/tz/readingspf/course/getCourseList?cookie=";
    /**
     * Cookie first, then course ids; paperType is fixed in the string.
     */
    public static String TestListUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getPaperList?cookie=%1$s&courseIds=%2$s&paperType=paperSJ";
    public static String TestListMyUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getMyPaperList?cookie=";
    /**
     * The literal splits inside the cookie parameter: the two pieces join into cookie=%1$s,
     * followed by paperIds=%2$s, so editing either half must keep the '=' that opens the second.
     */
    public static String TestQuestionListUrl =Host+ "/jf/app/tz/readingspf/questioninfo/getQuestionList?cookie" +
            "=%1$s&paperIds=%2$s&mode=modeSJ&systemNumbers=tz_";
    /**
     * Same endpoint and argument order as TestQuestionListUrl, plus a fixed paperTypes filter.
     */
    public static String AnswerQuestionListUrl = Host + "/jf/app/tz/readingspf/questioninfo/getQuestionList?cookie" +
            "=%1$s&paperIds=%2$s&mode=modeSJ&paperTypes=paperXCDT&systemNumbers=tz_";
    public static String TestUploadUrl =Host+ "/jf/app/tz/readingspf/examinfo/commitPaper";
    public static String TestResultUrl =Host+ "/jf/app/tz/readingspf/examinfo/getExamInfo";
    public static String getRight =Host+"/jf/app/tz/readingspf/paperinfo/getRight";
    /**
     * 问卷调查
     */
    public static String InvestigationListUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getPaperList?cookie" +
            "=%1$s&paperType=paperWJ&mode=modeSJ";
    /**
     * Only the cookie varies; paper type, course id and system number are fixed in the string.
     */
    public static String SatisfyedListUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getPaperList?cookie" +
            "=%1$s&paperType=6fcfe3e623034ccdb50a49ed2334a3d0&courseIds=018e216ce3c64fb4962248bfb975fc17&systemNumbers=tz_";

    /**
     * 题目测试库
     */
    public static String tmtkListUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getPaperList?cookie" +
            "=%1$s&paperType=paperTMTK&courseIds=876af888e4e844fe855340a8a46af1d9";

    /**
     * Takes just the cookie: paperIds is fixed at 1 and mode at modeGD, whereas the other
     * question-list templates take paper ids as %2$s.
     */
    public static String tmtkAndSktpDetailUrl = Host + "/jf/app/tz/readingspf/questioninfo/getQuestionList?cookie" +
            "=%1$s&paperIds=1&mode=modeGD";

    /**
     * 课后复习
     */
    public static String ClassTestAnswerList = Host + "/jf/app/tz/readingspf/paperinfo/getPaperList?paperType=244099f0fd9d4212848dfffc11742545&courseIds=8210fa68a1a9405aabf475afb72fdd33&cookie=%1$s";//试卷、题库列表
    /**
     * The cookie is the last query parameter yet still %1$s, because the specifier index counts
     * format arguments, not positions in the URL.
     */
    public static String ThrowRoadList = Host + "/jf/app/tz/readingspf/paperinfo/getPaperList?paperType=paperWJ&cookie=%1$s";//试卷、题库列表
    /**
     *教学辅导
     * */
    public static String ContrctListUrl =Host+ "/jf/app/tz/readingspf/contacts/getContacts?cookie=";

    /**
     * This and MyQuestionList end with 'cookie=' for direct concatenation; the four fields between
     * them carry no query.
     */
    public static String QuestionTypeList = Host + "/jf/app/tz/readingspf/question?cookie=";
    public static String ExpertListUrl = Host + "/jf/app/tz/readingspf/experts/getExpertsList";
    public static String QuestionList = Host + "/jf/app/tz/readingspf/question/QuestionList";
    public static String getAnswerDetail = Host + "/jf/app/tz/readingspf/question/answer";
    public static String saveAnswer = Host + "/jf/app/tz/readingspf/question/ask";
    public static String MyQuestionList = Host + "/jf/app/tz/readingspf/question/myQuestion?cookie=";

    /**
     *开会评展
     * */
    public static String appPingzhanList =Host+"/jf/app/tz/readingspf/pingzhan/pingzhanList?cookie=";
    public static String appPingzhanHistoryList =Host+"/jf/app/tz/readingspf/pingzhan/pingzhanHistoryList?cookie=";
    public static String appPingzhanInfo =Host+"/jf/app/tz/readingspf/pingzhan/pingzhanInfo";
    public static String appPingzhanHistoryInfo = Host+"/jf/app/tz/readingspf/pingzhan/pingzhanHistoryInfo";
    public static String appPingzhanUpload =Host+"/jf/app/tz/readingspf/pingzhan/appUpload";
    public static String createTakUrl =Host+"/jf/app/tz/readingspf/pingzhan/createTask";
    public static String notice=Host+"/jf/app/tz/readingspf/notice";
    public static String noticeDetail=Host+"/jf/app/tz/readingspf/notice/detail";
    public static String wdNumbers=Host+"/jf/app/tz/readingspf/notice/wdNumbers";

    /**
     * Both task templates end in 'cookie=' and take the cookie by concatenation.
     */
    public static String MyTaskUrl =Host+"/jf/app/tz/readingspf/pingzhan/getByCreateUser?cookie=";
    public static String TaskDetailUrl =Host+"/jf/app/tz/readingspf/pingzhan/getPZUser?cookie=";

    /**
     *修改密码
     * */
    public static String UpdatePasswordUrl =Host+ "/jf/app/tz/readingspf/login/updatePassword";

    /**
     *敞开心扉
     * */
    public static String presenceUrl =Host+ "/jf/app/tz/readingspf/bbs";
    public static String mypresenceUrl =Host+ "/jf/app/tz/readingspf/bbs/getMyList";
    public static String presencePublishUrl =Host+ "/jf/app/tz/readingspf/bbs/save";
    public static String presenceDeleteUrl =Host+ "/jf/app/tz/readingspf/bbs/delete";
    public static String comment =Host+ "/jf/app/tz/readingspf/comment";
    public static String commentNews =Host+ "/jf/app/tz/readingspf/comment/commentNews";
    public static String sharethumbsup =Host+ "/jf/app/tz/readingspf/operation/operate";
    public static String commentDelete =Host+ "/jf/app/tz/readingspf/comment/delete";

    /**
     * Uses plain %s, which consumes the first format argument just as %1$s would, since it is the
     * only specifier.
     */
    public static String bookAdsDetail =Host+ "/jf/app/tz/readingspf/login/list?&systemNumbers=tz_&book_id=%s";

    /**
     * 上次异常登录
     * */
    public static String UPDATE_TOKEN =Host+ "/jf/app/tz/readingspf/login/account_code?systemNumbers=tz_&cookie=%1$s&uid=%2$s";

    /**
     * Unlike UpdatePasswordUrl above, which has no query, this template takes the old password,
     * new password and cookie as %1$s to %3$s.
     */
    public static String UpdatePassword =Host+ "/jf/app/tz/readingspf/login/updatePassword?oldPassWord=%1$s&newPassWord=%2$s&cookie=%3$s";

    //地址切换
    public static void resetUrl(String setHost) {
        // Host is replaced first because most assignments below concatenate onto it; a null
        // setHost is stored and then throws NullPointerException on the next line, leaving every
        // other field as it was.
        Host = setHost;
        // Finds the scheme separator; i is -1 when the string has none.
        int i = Host.indexOf("://");
        int n = Host.indexOf('/', i < 0 ? 0 : i + 3);
        // n is 0 only when there is no scheme and Host starts with '/', and -1 when no path
        // follows the authority; both cases fall through to using the whole Host.
        if (n > 0) {
            HOST_IMG = Host.substring(0, n);
        } else {
            HOST_IMG = Host;
        }
        // From here each field is reassigned from the same path literal as its declaration, so a
        // path edited in one place must be edited in the other, or the field changes value after
        // the first host switch.
        HomeUrl = Host + "/jf/app/tz/readingspf/indexDate";
        BookRankUrl = Host + "/jf/app/tz/readingspf/discover?page=%1$s&systemNumbers=tz_";
        TodayUrl = Host + "/jf/app/tz/readingspf/todaynews";
        BookChapterUrl = Host + "/jf/app/tz/readingspf/ebook?book_id=%1$s&systemNumbers=tz_";
        AboutUsUrl = Host + "/jf/app/tz/readingspf/aboutas?systemNumbers=tz_";
        RecommandUrl =Host + "/jf/app/tz/readingspf/recommend?systemNumbers=tz_";
        LiveRoomUrl = Host + "/jf/app/tz/readingspf/live/getChatroomList";

        /*发现*/
        DiscoveryCategoryUrl =Host + "/jf/app/tz/readingspf/statistics";


        /*更多*/
        MoreUrl = "/jf/app/tz/readingspf/more?id=%1$s&systemNumbers=tz_";


        /**
         * 版本检测
         */
        AppCheckUrl = Host + "/jf/app/tz/readingspf/getApk?systemNumbers=tz_";


        UserInfoUrl =Host + "/jf/app/tz/readingspf/register/getUserInfobyMobile?cookie=%1$s";
        // The fixed device values here match the declaration, so a host switch leaves the login
        // parameters as they were.
        LoginUrl =Host +
                "/jf/app/tz/readingspf/login?username=%1$s&password=%2$s&device_id=%3$s&device_type=0aab846be9d24ba280c5f60f581b02e8&device_token=457688&systemNumbers=tz_";
        CodeLoginUrl =Host +
                "/jf/app/tz/readingspf/login/getCode?mobile=%1$s";
        AuthorCodeUrl =Host +
                "/jf/app/tz/readingspf/login/loginforcode?vcode=%1$s&mobile=%2$s&device_id=457688&device_type=Android";
        AuthorCodeRegisterUrl =Host + "/jf/app/tz/readingspf/register/verification" +
                "?systemNumbers=tz_";
        SigninUrl =Host + "/jf/app/tz/readingspf/signin?signTime=%1$s&mobile=%2$s&cookie=%3$s";
        RegisterUrl = Host + "/jf/app/tz/readingspf/register?mobile=%1$s&systemNumbers=tz_";
        UpdataHeadUrl = Host + "/jf/app/tz/readingspf/register/updateheadpic";
        UpdataSexUrl = Host + "/jf/app/tz/readingspf/register/updateuser?sex=%1$s&mobile=%2$s&cookie=%3$s";
        UpdataNicknameUrl = Host + "/jf/app/tz/readingspf/register/updateuser?nickName=%1$s&mobile=%2$s&cookie=%3$s";
        UpdataAddressUrl = Host + "/jf/app/tz/readingspf/register/updateuser?address=%1$s&mobile=%2$s&cookie=%3$s";
        UpdataBirthUrl = Host + "/jf/app/tz/readingspf/register/updateuser?birth=%1$s&mobile=%2$s&cookie=%3$s";
        ContractUrl =Host + "/jf/app/tz/readingspf/contacts/updateContacts";
        SendFriendUrl =Host + "/jf/app/tz/readingspf/friends/addFriendsRequest";
        RCUserUrl =Host + "/jf/app/tz/readingspf/friends/getUserInfo?account=%1$s&cookie=%2$s";
        AcceptFriendUrl =Host + "/jf/app/tz/readingspf/friends/addFriendsAccept";
        FriendListByStatusUrl =Host + "/jf/app/tz/readingspf/friends/getFriendsListByStatus";
        SignDateUrl =Host + "/jf/app/tz/readingspf/signin/getSigninByUser?cookie=%1$s";
        GetFriendUrl =Host + "/jf/app/tz/readingspf/friends/getFrientsByKeyword";
        DeleteFriendUrl =Host + "/jf/app/tz/readingspf/friends/deleteFriends";
        CreateDicussUrl =Host + "/jf/app/tz/readingspf/forum/createForum";
        DismissDicussUrl =Host + "/jf/app/tz/readingspf/forum/dissolveForum";
        GetDicussListUrl =Host + "/jf/app/tz/readingspf/forum/getForumsByUser";
        DeleteDicussMemberUrl =Host + "/jf/app/tz/readingspf/forum/exitForum";
        AddDicussMemberUrl =Host + "/jf/app/tz/readingspf/forum/joinForum";

        TalkThemeListUrl =Host + "/jf/app/tz/readingspf/talkheart/getSubject";
        TalkUploadContentUrl =Host + "/jf/app/tz/readingspf/talkheart/saveContents";
        TalkUserListUrl =Host + "/jf/app/tz/readingspf/talkheart?cookie=";
        TalkHistoryListUrl =Host + "/jf/app/tz/readingspf/talkheart/getHistory?cookie=";
        TalkHistoryContentUrl =Host + "/jf/app/tz/readingspf/talkheart/getContentsById?systemNumbers=tz_&ids=";
        HotMessageUrl =Host+"/jf/app/tz/readingspf/pagedata?flag=news&readingsType=8e09c188b75e4056a092a4e99afa264a&systemNumbers=tz_";
        MeetingListUrl =Host+ "/jf/app/tz/readingspf/meeting/meetingList?cookie=";
        MeetingHistoryListUrl =Host+ "/jf/readingspf/meeting/appMeetingHistoryList?cookie=";
        MeetingDetailUrl =Host+ "/jf/app/tz/readingspf/meeting/meetingSubject?cookie=";
        MeetingVoteUrl =Host+ "/jf/app/tz/readingspf/meeting/vote?cookie=";
        MeetingHistoryDetailUrl =Host+ "/jf/readingspf/meeting/appMeetingHistoryInfo?ids=";
        MeetingUploadUrl =Host+ "/jf/readingspf/meeting/appUploadMeetingUser";

        partyMoneyList =Host+"/jf/app/tz/readingspf/payment/getPaymentInfo";

        TestCatListUrl =Host+ "/jf/app/tz/readingspf/course/getCourseList?cookie=";
        TestListUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getPaperList?cookie=%1$s&courseIds=%2$s&paperType=paperSJ";
        TestListMyUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getMyPaperList?cookie=";
        TestQuestionListUrl =Host+ "/jf/app/tz/readingspf/questioninfo/getQuestionList?cookie" +
                "=%1$s&paperIds=%2$s&mode=modeSJ&systemNumbers=tz_";
        AnswerQuestionListUrl = Host + "/jf/app/tz/readingspf/questioninfo/getQuestionList?cookie" +
                "=%1$s&paperIds=%2$s&mode=modeSJ&paperTypes=paperXCDT&systemNumbers=tz_";
        TestUploadUrl =Host+ "/jf/app/tz/readingspf/examinfo/commitPaper";
        TestResultUrl =Host+ "/jf/app/tz/readingspf/examinfo/getExamInfo";

        getRight =Host+"/jf/app/tz/readingspf/paperinfo/getRight";

        /**
         * 问卷调查
         */
        InvestigationListUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getPaperList?cookie" +
                "=%1$s&paperType=paperWJ&mode=modeSJ";
        SatisfyedListUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getPaperList?cookie" +
                "=%1$s&paperType=6fcfe3e623034ccdb50a49ed2334a3d0&courseIds=018e216ce3c64fb4962248bfb975fc17&systemNumbers=tz_";

        /**
         * 题目测试库
         */
        tmtkListUrl =Host+ "/jf/app/tz/readingspf/paperinfo/getPaperList?cookie" +
                "=%1$s&paperType=paperTMTK&courseIds=876af888e4e844fe855340a8a46af1d9";

        tmtkAndSktpDetailUrl = Host + "/jf/app/tz/readingspf/questioninfo/getQuestionList?cookie" +
                "=%1$s&paperIds=1&mode=modeGD";

        // Both review-list templates take the cookie as their single %1$s.
        ClassTestAnswerList = Host + "/jf/app/tz/readingspf/paperinfo/getPaperList?paperType=244099f0fd9d4212848dfffc11742545&courseIds=8210fa68a1a9405aabf475afb72fdd33&cookie=%1$s";
        ThrowRoadList = Host + "/jf/app/tz/readingspf/paperinfo/getPaperList?paperType=paperWJ&cookie=%1$s";

        /**
         *教学辅导
         * */
        ContrctListUrl =Host+ "/jf/app/tz/readingspf/contacts/getContacts?cookie=";

        QuestionTypeList = Host + "/jf/app/tz/readingspf/question?cookie=";
        ExpertListUrl = Host + "/jf/app/tz/readingspf/experts/getExpertsList";
        QuestionList = Host + "/jf/app/tz/readingspf/question/QuestionList";
        getAnswerDetail = Host + "/jf/app/tz/readingspf/question/answer";
        saveAnswer = Host + "/jf/app/tz/readingspf/question/ask";
        MyQuestionList = Host + "/jf/app/tz/readingspf/question/myQuestion?cookie=";
        /**
         *开会评展
         * */
        appPingzhanList =Host+"/jf/app/tz/readingspf/pingzhan/pingzhanList?cookie=";
        appPingzhanHistoryList =Host+"/jf/app/tz/readingspf/pingzhan/pingzhanHistoryList?cookie=";
        appPingzhanInfo =Host+"/jf/app/tz/readingspf/pingzhan/pingzhanInfo";
        appPingzhanHistoryInfo = Host+"/jf/app/tz/readingspf/pingzhan/pingzhanHistoryInfo";
        appPingzhanUpload =Host+"/jf/app/tz/readingspf/pingzhan/appUpload";
        createTakUrl =Host+"/jf/app/tz/readingspf/pingzhan/createTask";
        notice=Host+"/jf/app/tz/readingspf/notice";
        noticeDetail=Host+"/jf/app/tz/readingspf/notice/detail";
        wdNumbers=Host+"/jf/app/tz/readingspf/notice/wdNumbers";

        MyTaskUrl =Host+"/jf/app/tz/readingspf/pingzhan/getByCreateUser?cookie=";
        TaskDetailUrl =Host+"/jf/app/tz/readingspf/pingzhan/getPZUser?cookie=";
        /**
         *修改密码
         * */
        UpdatePasswordUrl =Host+ "/jf/app/tz/readingspf/login/updatePassword";

        /**
         *敞开心扉
         * */
        presenceUrl =Host+ "/jf/app/tz/readingspf/bbs";
        mypresenceUrl =Host+ "/jf/app/tz/readingspf/bbs/getMyList";
        presencePublishUrl =Host+ "/jf/app/tz/readingspf/bbs/save";
        presenceDeleteUrl =Host+ "/jf/app/tz/readingspf/bbs/delete";
        comment =Host+ "/jf/app/tz/readingspf/comment";
        commentNews =Host+ "/jf/app/tz/readingspf/comment/commentNews";
        sharethumbsup =Host+ "/jf/app/tz/readingspf/operation/operate";
        commentDelete =Host+ "/jf/app/tz/readingspf/comment/delete";

        // Rebuilt with the same %s book id specifier as the declaration.
        bookAdsDetail =Host+ "/jf/app/tz/readingspf/login/list?&systemNumbers=tz_&book_id=%s";
        /**
         * 异地登录
         * */
        UPDATE_TOKEN =Host+ "/jf/app/tz/readingspf/login/account_code?systemNumbers=tz_&cookie=%1$s&uid=%2$s";

        // Last field the method rebuilds; it reassigns no field built on MoudleHost.
        UpdatePassword =Host+ "/jf/app/tz/readingspf/login/updatePassword?oldPassWord=%1$s&newPassWord=%2$s&cookie=%3$s";

    }

    /**
     * 学习时长排行榜
     */
    public static String StudyTimeCharts=MoudleHost+"/szjs-tz/study/tzCumulativeLengthRanking/queryYesterdayUserTime.htm";

    /**用户学习时长*/
    public static String MeStudyTimeCharts=MoudleHost+"/szjs-tz/study/tzStudyTimeLong/queryYesterdayUserTime.htm";
    /**用户学习时长分析*/
    public static String MeStudyTime=MoudleHost+"/szjs-tz/study/tzStudyTimeLong/maxStudyTime.htm?";
    /**
     * Like MeStudyTime, the literal ends in '?', so query parameters are concatenated directly
     * after it.
     */
    public static String MeStudyTimeMonth=MoudleHost+"/szjs-tz/study/tzStudyTimeLong/lastThirtyTime.htm?";

    /**业务模块 - 录入 */
    public static String RecordInput=MoudleHost+ "/szjs-tz/organizational/organizationalLife/byIdGetThumbsUpList.htm?";
    /**
     * Ends in '?' to take appended query parameters, whereas RecordInputCommit below ends at the
     * path.
     */
    public static String RecordInputEdit=MoudleHost+ "/szjs-tz/organizational/organizationalLife/byLivingSystemIdGet.htm?";
    public static String RecordInputCommit=MoudleHost+ "/szjs-tz/organizational/organizationalLife/updateMissionAccomplished.htm";
    /**
     * The reading-list fields share the lovereadings path and have no query part.
     */
    public static String LikeReadingList=MoudleHost+ "/szjs-tz/readings/lovereadings/list.htm";
    public static String LikeReadingMyList=MoudleHost+ "/szjs-tz/readings/lovereadings/myList.htm";
    public static String LikeReadingMyListDelete=MoudleHost+ "/szjs-tz/readings/lovereadings/del.htm";

    /**
     * Keeps the first MoudleHost value, like the other fields built on it, because no method in
     * the class reassigns it.
     */
    public static String LikeReadingMyListAdd=MoudleHost+ "/szjs-tz/readings/lovereadings/add.htm";
    //我的积分
    public static String GetMyPoints=MoudleHost+ "/szjs-tz/study/tzCumulativeLengthRanking/byUserIdGetList.htm?";
}
