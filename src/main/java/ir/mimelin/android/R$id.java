/*
 * Maps each name below to one fixed int identifier. All of them are public static final constants
 * in a single final class that has no methods, no constructor of its own and no instance state, so
 * callers only ever read the fields statically. The values start at 2131361792 on ALT and rise by
 * one per field down to 2131362832 on zoom, which gives 1041 distinct ids with no two names
 * sharing a value. Because every field is a constant variable set from a literal, the Java
 * compiler copies its value into each class that references it. A changed value therefore reaches
 * a caller only when that caller is recompiled. The ints carry no type of their own, so the
 * compiler accepts any of them wherever an int is expected, whether the name reads like a view, an
 * action, a navigation graph or a tag key.
 */
package ir.mimelin.android;

/**
 * Declared final with no explicit constructor, so Java supplies a public no-argument one. An
 * instance would hold no state, since every member is static, and being final the class cannot be
 * subclassed to shadow or add ids.
 */
public final class R$id {
  /**
   * Lowest value in the block. Every later field equals 2131361792 plus its position counted from
   * zero, so CTCPayBtn on the next line is 2131361793 and zoom at the end is 2131361792 + 1040.
   * Names starting with a capital come first because the order follows character codes, in which
   * every capital letter sorts below '_' and below every lower-case letter.
   */
  public static final int ALT = 2131361792;
  
  /**
   * No two fields share a value, so any two of these constants can sit side by side as case labels
   * in one switch without a duplicate-label error. Since they are compile-time constants, they are
   * allowed as case labels at all.
   */
  public static final int CTCPayBtn = 2131361793;
  
  /**
   * CTRL follows CTCPayBtn because, after the shared "CT", 'R' has a higher code than 'C'; the
   * resulting position gives it 2131361794.
   */
  public static final int CTRL = 2131361794;
  
  /**
   * Certificate sorts after CTRL because its second character 'e' (101) is above 'T' (84). It
   * sorts before FUNCTION because 'C' is below 'F'. Its place makes it 2131361795, ALT + 3.
   */
  public static final int Certificate = 2131361795;
  
  /**
   * FUNCTION comes before Fill, since the capital 'U' in the second position codes below the
   * lower-case 'i'. That puts it at 2131361796 and Fill at 2131361797.
   */
  public static final int FUNCTION = 2131361796;
  
  /**
   * Fill (2131361797) and the lower-case fill further down (2131362169) are two separate fields,
   * because Java names are case sensitive. They differ by 372, so code holding one value never
   * matches the other. Fit/fit and Zoom/zoom are pairs of the same kind.
   */
  public static final int Fill = 2131361797;
  
  /**
   * FinalResponceList and FinalResponceLists on the next line are separate ids, 2131361798 and
   * 2131361799. The trailing 's' alone keeps the names apart, and the shorter name sorts first.
   */
  public static final int FinalResponceList = 2131361798;
  
  public static final int FinalResponceLists = 2131361799;
  
  /**
   * Fit is 2131361800 while the lower-case fit is 2131362175, a gap of 375. A comparison against
   * one never accepts the other.
   */
  public static final int Fit = 2131361800;
  
  public static final int InquiryBtn = 2131361801;
  
  public static final int META = 2131361802;
  
  public static final int PassKey = 2131361803;
  
  public static final int Paybutton = 2131361804;
  
  public static final int Pec_Name_value = 2131361805;
  
  /**
   * ResponseKey and ResponseValue take the adjacent values 2131361806 and 2131361807. That is only
   * because their names sort next to each other, not because of any link the class records.
   */
  public static final int ResponseKey = 2131361806;
  
  public static final int ResponseValue = 2131361807;
  
  public static final int RuleLayout = 2131361808;
  
  /**
   * SHIFT and SYM (2131361809, 2131361810) sit after RuleLayout and before ShopImage. All-capital
   * 'SH' and 'SY' code below 'Sh', where the second letter is lower case.
   */
  public static final int SHIFT = 2131361809;
  
  public static final int SYM = 2131361810;
  
  public static final int ShopImage = 2131361811;
  
  public static final int ShopName = 2131361812;
  
  public static final int TSPLayout = 2131361813;
  
  public static final int TSPLayout_ctc = 2131361814;
  
  /**
   * Zoom is the last name starting with a capital. The 24 capitalised names hold offsets 0 to 23
   * (2131361792 to 2131361815), and its lower-case twin zoom, 2131362832, is 1017 higher.
   */
  public static final int Zoom = 2131361815;
  
  /**
   * The first lower-case name, 2131361816, directly follows the capitalised block with no gap in
   * the sequence.
   */
  public static final int accessibility_action_clickable_span = 2131361816;
  
  /**
   * The 32 custom action ids, suffixes 0 to 31, fill 2131361817 to 2131361848 in text order, not
   * numeric order. _1 is 2131361818, _10 is 2131361819, and _2 only appears at 2131361829. For
   * every N from 2 to 31, _0 + N lands on a different suffix. For example, _0 + 2 = 2131361819,
   * which is _10, so a lookup by index needs an explicit table of these fields.
   */
  public static final int accessibility_custom_action_0 = 2131361817;
  
  public static final int accessibility_custom_action_1 = 2131361818;
  
  /**
   * _10 through _19 take 2131361819 to 2131361828 because '1' followed by any digit still sorts
   * before '2'. Suffix 10 sits at offset 2 from _0, not offset 10.
   */
  public static final int accessibility_custom_action_10 = 2131361819;
  
  public static final int accessibility_custom_action_11 = 2131361820;
  
  public static final int accessibility_custom_action_12 = 2131361821;
  
  public static final int accessibility_custom_action_13 = 2131361822;
  
  public static final int accessibility_custom_action_14 = 2131361823;
  
  public static final int accessibility_custom_action_15 = 2131361824;
  
  public static final int accessibility_custom_action_16 = 2131361825;
  
  public static final int accessibility_custom_action_17 = 2131361826;
  
  public static final int accessibility_custom_action_18 = 2131361827;
  
  public static final int accessibility_custom_action_19 = 2131361828;
  
  /**
   * Suffix 2 lands here at 2131361829, twelve steps after _0. '2' sorts only after every suffix
   * that begins with '1', including _1 and _10 to _19.
   */
  public static final int accessibility_custom_action_2 = 2131361829;
  
  public static final int accessibility_custom_action_20 = 2131361830;
  
  public static final int accessibility_custom_action_21 = 2131361831;
  
  public static final int accessibility_custom_action_22 = 2131361832;
  
  public static final int accessibility_custom_action_23 = 2131361833;
  
  public static final int accessibility_custom_action_24 = 2131361834;
  
  public static final int accessibility_custom_action_25 = 2131361835;
  
  public static final int accessibility_custom_action_26 = 2131361836;
  
  public static final int accessibility_custom_action_27 = 2131361837;
  
  public static final int accessibility_custom_action_28 = 2131361838;
  
  public static final int accessibility_custom_action_29 = 2131361839;
  
  /**
   * Suffix 3 is 2131361840, placed after _29 and before _30. Text order puts "3" ahead of "30"
   * because the shorter string is a prefix of the longer.
   */
  public static final int accessibility_custom_action_3 = 2131361840;
  
  public static final int accessibility_custom_action_30 = 2131361841;
  
  /**
   * _31 is 2131361842, offset 25 from _0. Suffixes 4 to 9 then take the last six values, because a
   * single digit from '4' up sorts above "31".
   */
  public static final int accessibility_custom_action_31 = 2131361842;
  
  public static final int accessibility_custom_action_4 = 2131361843;
  
  public static final int accessibility_custom_action_5 = 2131361844;
  
  public static final int accessibility_custom_action_6 = 2131361845;
  
  public static final int accessibility_custom_action_7 = 2131361846;
  
  public static final int accessibility_custom_action_8 = 2131361847;
  
  /**
   * Highest of the custom action ids, 2131361848 = _0 + 31. The position 31 matches suffix 9,
   * which shows again that suffix and offset do not line up.
   */
  public static final int accessibility_custom_action_9 = 2131361848;
  
  /**
   * action0 sorts after the accessibility names and before action_bar, because '0' (48) codes
   * below '_' (95). It takes 2131361849.
   */
  public static final int action0 = 2131361849;
  
  public static final int action_bar = 2131361850;
  
  public static final int action_bar_activity_content = 2131361851;
  
  public static final int action_bar_container = 2131361852;
  
  public static final int action_bar_root = 2131361853;
  
  public static final int action_bar_spinner = 2131361854;
  
  public static final int action_bar_subtitle = 2131361855;
  
  public static final int action_bar_title = 2131361856;
  
  public static final int action_container = 2131361857;
  
  public static final int action_context_bar = 2131361858;
  
  /**
   * The name joins two screen names with "_to_", but nothing in the class ties this int to either
   * of them. dana_detail_fragment further down is a separate field with its own value, 2131362052,
   * so this action id, 2131361859, is never equal to it.
   */
  public static final int action_danaEntranceFragment_to_dana_detail_fragment = 2131361859;
  
  public static final int action_dana_introduction_fragment_to_danaEntranceFragment = 2131361860;
  
  public static final int action_divider = 2131361861;
  
  public static final int action_image = 2131361862;
  
  /**
   * Read together with action_myTicketFragment_to_reasonFragment,
   * action_reasonFragment_to_listOfPersonFragment and
   * action_payWayFragment_to_resultRefunfFragment, these names link end to start as
   * myTicketFragment, reasonFragment, listOfPersonFragment, payWayFragment, resultRefunfFragment.
   * Each of those five names is also a field of its own, with a value different from every action
   * id.
   */
  public static final int action_listOfPersonFragment_to_payWayFragment = 2131361863;
  
  public static final int action_menu_divider = 2131361864;
  
  public static final int action_menu_presenter = 2131361865;
  
  public static final int action_mode_bar = 2131361866;
  
  public static final int action_mode_bar_stub = 2131361867;
  
  public static final int action_mode_close_button = 2131361868;
  
  /**
   * 2131361869. Like every action_ name, it gets its value from its sorted place among the action_
   * names, not from where either named fragment appears in the list.
   */
  public static final int action_myTicketFragment_to_reasonFragment = 2131361869;
  
  public static final int action_payWayFragment_to_resultRefunfFragment = 2131361870;
  
  public static final int action_reasonFragment_to_listOfPersonFragment = 2131361871;
  
  public static final int action_text = 2131361872;
  
  /**
   * The two fragment names inside this action name are also fields, tosanInfoFragment at
   * 2131362667 and tosanVerificationFragment at 2131362668. This action's own value, 2131361873,
   * differs from both.
   */
  public static final int action_tosanInfoFragment_to_tosanVerificationFragment = 2131361873;
  
  public static final int action_vehicleBodyDetailFragment_to_vehicleBodyResultFragment = 2131361874;
  
  public static final int action_vehicleBodyPreviewFragment_to_vehicleBodyDocumentFragment = 2131361875;
  
  public static final int action_vehicleBodyResultFragment_to_vehicleBodyPreviewFragment = 2131361876;
  
  /**
   * The two action names that start with vehicleIntroductionFragment split into a body branch
   * (this one, 2131361877) and a party branch ending in the suffix 2 (2131361878). The suffix
   * makes them separate fields.
   */
  public static final int action_vehicleIntroductionFragment_to_vehicleBodyDetailFragment = 2131361877;
  
  public static final int action_vehicleIntroductionFragment_to_vehiclePartyDetailFragment2 = 2131361878;
  
  public static final int action_vehiclePartyDetailFragment2_to_vehiclePartyHistoryFragment2 = 2131361879;
  
  public static final int action_vehiclePartyDetailFragment_to_vehiclePartyHistoryFragment = 2131361880;
  
  /**
   * Names ending in 2 form a second family next to the unsuffixed one. This id is 2131361881,
   * while action_vehiclePartyHistoryFragment_to_vehiclePartyResultFragment on the next line is
   * 2131361882, so the two cannot be swapped by value.
   */
  public static final int action_vehiclePartyHistoryFragment2_to_vehiclePartyResultFragment2 = 2131361881;
  
  public static final int action_vehiclePartyHistoryFragment_to_vehiclePartyResultFragment = 2131361882;
  
  public static final int action_vehiclePartyPreviewFragment_to_vehiclePartyDocumentFragment = 2131361883;
  
  /**
   * Last of the action_ names, 2131361884. The plain actions that follows sorts after it because
   * 's' codes above '_'.
   */
  public static final int action_vehiclePartyResultFragment2_to_vehiclePartyPreviewFragment = 2131361884;
  
  public static final int actions = 2131361885;
  
  public static final int activity_chooser_view_content = 2131361886;
  
  public static final int add = 2131361887;
  
  public static final int add_always = 2131361888;
  
  public static final int adjust_height = 2131361889;
  
  public static final int adjust_width = 2131361890;
  
  public static final int alertTitle = 2131361891;
  
  public static final int all = 2131361892;
  
  public static final int all_amount_of_esterdad = 2131361893;
  
  public static final int all_of_esterdad_text = 2131361894;
  
  public static final int always = 2131361895;
  
  public static final int amount = 2131361896;
  
  /**
   * amountCTC (2131361897) and amount_ctc (2131361898) differ only in letter case and an
   * underscore. They are still two ids one apart, and the capitalised form sorts first because 'C'
   * codes below '_'.
   */
  public static final int amountCTC = 2131361897;
  
  public static final int amount_ctc = 2131361898;
  
  public static final int amount_text = 2131361899;
  
  public static final int andExoPlayerView = 2131361900;
  
  public static final int appCompatButton_try_again = 2131361901;
  
  /**
   * Digits here sort as characters. aspect_16_9 (2131361902) comes before aspect_1_1 (2131361903)
   * because '6' codes below '_', then aspect_4_3, aspect_match and aspect_mp3 follow at 2131361904
   * to 2131361906.
   */
  public static final int aspect_16_9 = 2131361902;
  
  public static final int aspect_1_1 = 2131361903;
  
  public static final int aspect_4_3 = 2131361904;
  
  public static final int aspect_match = 2131361905;
  
  public static final int aspect_mp3 = 2131361906;
  
  public static final int async = 2131361907;
  
  public static final int auto = 2131361908;
  
  public static final int automatic = 2131361909;
  
  public static final int back = 2131361910;
  
  public static final int bad_bank_warning = 2131361911;
  
  /**
   * bankAccount, bankImg, bank_logo, bank_name, bank_pic, bank_pic_dest and bank_pic_source take
   * 2131361912 to 2131361918 in that order. The camel-case names come first because capitals code
   * below '_'.
   */
  public static final int bankAccount = 2131361912;
  
  public static final int bankImg = 2131361913;
  
  public static final int bank_logo = 2131361914;
  
  public static final int bank_name = 2131361915;
  
  public static final int bank_pic = 2131361916;
  
  public static final int bank_pic_dest = 2131361917;
  
  public static final int bank_pic_source = 2131361918;
  
  public static final int barrier = 2131361919;
  
  public static final int before = 2131361920;
  
  public static final int beginning = 2131361921;
  
  public static final int bill_layout = 2131361922;
  
  public static final int bill_name = 2131361923;
  
  public static final int bill_pic = 2131361924;
  
  public static final int bill_price = 2131361925;
  
  public static final int blocking = 2131361926;
  
  public static final int bottom = 2131361927;
  
  public static final int bottom_card = 2131361928;
  
  public static final int browser_actions_header_text = 2131361929;
  
  public static final int browser_actions_menu_item_icon = 2131361930;
  
  public static final int browser_actions_menu_item_text = 2131361931;
  
  public static final int browser_actions_menu_items = 2131361932;
  
  public static final int browser_actions_menu_view = 2131361933;
  
  /**
   * Placed before btn because '_' (95) codes below 'n' (110). Its value, 2131361934, is one below
   * btn.
   */
  public static final int bt_dl_confirmation_form = 2131361934;
  
  public static final int btn = 2131361935;
  
  /**
   * The camel-case btn names run from btnActive (2131361936) to btnWithdrawal (2131361976), 41
   * values in a row. The underscore names from btn_accept_rule onward come after them, since every
   * capital letter codes below '_'.
   */
  public static final int btnActive = 2131361936;
  
  public static final int btnAddCredit = 2131361937;
  
  public static final int btnAddCreditForActive = 2131361938;
  
  public static final int btnAddCreditWhenActive = 2131361939;
  
  public static final int btnAddNewBillInfo = 2131361940;
  
  public static final int btnAddNewDebitCard = 2131361941;
  
  public static final int btnAddUserId = 2131361942;
  
  public static final int btnAuthorizeGuide = 2131361943;
  
  public static final int btnBarcode = 2131361944;
  
  public static final int btnBuy = 2131361945;
  
  public static final int btnCancel = 2131361946;
  
  public static final int btnConfirm = 2131361947;
  
  public static final int btnConfirmAndOrdering = 2131361948;
  
  public static final int btnContinuationPayment = 2131361949;
  
  public static final int btnContinue = 2131361950;
  
  public static final int btnContinuempl = 2131361951;
  
  public static final int btnDelete = 2131361952;
  
  public static final int btnDisable = 2131361953;
  
  public static final int btnDone = 2131361954;
  
  public static final int btnFilter = 2131361955;
  
  public static final int btnForgotPassword = 2131361956;
  
  public static final int btnGetPackages = 2131361957;
  
  public static final int btnHelp = 2131361958;
  
  public static final int btnInquiry = 2131361959;
  
  /**
   * btnLogin (2131361960) and btn_login further down (2131361979) are two separate ids, 19 apart.
   * A check against one does not match the other.
   */
  public static final int btnLogin = 2131361960;
  
  public static final int btnLogout = 2131361961;
  
  public static final int btnMoreInfo = 2131361962;
  
  public static final int btnNotNow = 2131361963;
  
  public static final int btnPay = 2131361964;
  
  public static final int btnPayInApp = 2131361965;
  
  public static final int btnPayInternet = 2131361966;
  
  public static final int btnPayWithCredit = 2131361967;
  
  public static final int btnPayfast = 2131361968;
  
  public static final int btnResendSMS = 2131361969;
  
  public static final int btnSendDocument = 2131361970;
  
  public static final int btnSendSMS = 2131361971;
  
  public static final int btnShare = 2131361972;
  
  /**
   * btnSignup is 2131361973 and btn_signup is 2131361980. The same camel-case versus underscore
   * split as the login pair gives two unrelated values.
   */
  public static final int btnSignup = 2131361973;
  
  public static final int btnSubmit = 2131361974;
  
  public static final int btnUpdate = 2131361975;
  
  public static final int btnWithdrawal = 2131361976;
  
  public static final int btn_accept_rule = 2131361977;
  
  public static final int btn_add = 2131361978;
  
  public static final int btn_login = 2131361979;
  
  public static final int btn_signup = 2131361980;
  
  public static final int btn_skip_login = 2131361981;
  
  public static final int buttonPanel = 2131361982;
  
  /**
   * c1, c1_pan, c2, c2_pan, c3, c4 and c5 take the consecutive values 2131361983 to 2131361989. So
   * c2 is c1 + 2, not c1 + 1, and c3 is c1 + 4, because the _pan names are interleaved.
   */
  public static final int c1 = 2131361983;
  
  public static final int c1_pan = 2131361984;
  
  public static final int c2 = 2131361985;
  
  public static final int c2_pan = 2131361986;
  
  public static final int c3 = 2131361987;
  
  public static final int c4 = 2131361988;
  
  public static final int c5 = 2131361989;
  
  public static final int call = 2131361990;
  
  public static final int cancel = 2131361991;
  
  public static final int cancelByAirline = 2131361992;
  
  public static final int cancel_action = 2131361993;
  
  public static final int captcha = 2131361994;
  
  public static final int card = 2131361995;
  
  public static final int cardLogo = 2131361996;
  
  public static final int card_person = 2131361997;
  
  public static final int cbTerms = 2131361998;
  
  public static final int center = 2131361999;
  
  public static final int center_horizontal = 2131362000;
  
  public static final int center_vertical = 2131362001;
  
  public static final int chains = 2131362002;
  
  public static final int charge7030 = 2131362003;
  
  public static final int check = 2131362004;
  
  public static final int checkbox = 2131362005;
  
  public static final int checked = 2131362006;
  
  /**
   * checkmark and checkmarks are 2131362007 and 2131362008. The plural form is a separate id, not
   * an alias.
   */
  public static final int checkmark = 2131362007;
  
  public static final int checkmarks = 2131362008;
  
  public static final int chronometer = 2131362009;
  
  public static final int circular = 2131362010;
  
  public static final int clear = 2131362011;
  
  /**
   * clear_dest (2131362012) is distinct from clear on the line above (2131362011). The suffix
   * gives it its own value.
   */
  public static final int clear_dest = 2131362012;
  
  public static final int clip_horizontal = 2131362013;
  
  public static final int clip_vertical = 2131362014;
  
  public static final int close = 2131362015;
  
  public static final int cnt = 2131362016;
  
  public static final int cnt_detail = 2131362017;
  
  public static final int cnt_middle = 2131362018;
  
  public static final int collapseActionView = 2131362019;
  
  public static final int collectorLinearLayout = 2131362020;
  
  public static final int confirmWarning = 2131362021;
  
  public static final int container = 2131362022;
  
  public static final int containerCard = 2131362023;
  
  public static final int containerLinearLayout = 2131362024;
  
  public static final int container_fullscreen = 2131362025;
  
  public static final int container_play = 2131362026;
  
  public static final int content = 2131362027;
  
  public static final int contentPanel = 2131362028;
  
  public static final int controls_shadow = 2131362029;
  
  public static final int controls_wrapper = 2131362030;
  
  public static final int coordinator = 2131362031;
  
  public static final int copy_and_call = 2131362032;
  
  public static final int crd_no = 2131362033;
  
  public static final int crisp_view_webview = 2131362034;
  
  public static final int ctc_backBtn = 2131362035;
  
  public static final int current_date = 2131362036;
  
  public static final int current_date_text = 2131362037;
  
  public static final int custom = 2131362038;
  
  public static final int customPanel = 2131362039;
  
  public static final int cvActivation = 2131362040;
  
  public static final int cvBuyButton = 2131362041;
  
  public static final int cvDetail = 2131362042;
  
  public static final int cvDisabling = 2131362043;
  
  public static final int cvExplainNotAuthorized = 2131362044;
  
  public static final int cvRecently = 2131362045;
  
  public static final int cvSendDocument = 2131362046;
  
  public static final int cvStatusDetails = 2131362047;
  
  public static final int cvWithdrawalDetail = 2131362048;
  
  /**
   * cvv2, cvv2_field and cvv2_layout hold 2131362049 to 2131362051. edt_cvv2 further down, at
   * 2131362092, is another separate id despite the shared part of the name.
   */
  public static final int cvv2 = 2131362049;
  
  public static final int cvv2_field = 2131362050;
  
  public static final int cvv2_layout = 2131362051;
  
  /**
   * dana_detail_fragment, dana_entrance_fragment, dana_insurance_navigation and
   * dana_introduction_fragment take 2131362052 to 2131362055, sorted by the word after the first
   * underscore.
   */
  public static final int dana_detail_fragment = 2131362052;
  
  public static final int dana_entrance_fragment = 2131362053;
  
  public static final int dana_insurance_navigation = 2131362054;
  
  public static final int dana_introduction_fragment = 2131362055;
  
  public static final int dark = 2131362056;
  
  public static final int dataBinding = 2131362057;
  
  public static final int date = 2131362058;
  
  public static final int decor_content_parent = 2131362059;
  
  public static final int default_activity_button = 2131362060;
  
  public static final int delayInFlightMoreThanTwoHours = 2131362061;
  
  public static final int delete = 2131362062;
  
  public static final int delete_card_btn = 2131362063;
  
  public static final int design_bottom_sheet = 2131362064;
  
  public static final int design_menu_item_action_area = 2131362065;
  
  public static final int design_menu_item_action_area_stub = 2131362066;
  
  public static final int design_menu_item_text = 2131362067;
  
  public static final int design_navigation_view = 2131362068;
  
  public static final int destBankCTC = 2131362069;
  
  public static final int destNameCTC = 2131362070;
  
  public static final int destPanCTC = 2131362071;
  
  /**
   * destPanCTC_2 (2131362072) comes straight after destPanCTC (2131362071). The longer name sorts
   * later because it only adds characters to the same prefix.
   */
  public static final int destPanCTC_2 = 2131362072;
  
  public static final int destinationflight = 2131362073;
  
  public static final int detail = 2131362074;
  
  public static final int detailHolder = 2131362075;
  
  public static final int dialog_button = 2131362076;
  
  public static final int dialog_content = 2131362077;
  
  public static final int dialog_round_shape = 2131362078;
  
  public static final int dimensions = 2131362079;
  
  public static final int direct = 2131362080;
  
  public static final int disableHome = 2131362081;
  
  public static final int disaster_insurance_navigation = 2131362082;
  
  public static final int dismissBtn = 2131362083;
  
  public static final int done = 2131362084;
  
  public static final int download_layout = 2131362085;
  
  public static final int downloader = 2131362086;
  
  public static final int drawer_layout = 2131362087;
  
  public static final int dynamic = 2131362088;
  
  public static final int dynamic_pass = 2131362089;
  
  public static final int edit_query = 2131362090;
  
  /**
   * edt (2131362091) comes before edt_cvv2, edt_date_of_card and edt_pass_of_card (2131362092 to
   * 2131362094), because a name that is a prefix of another sorts first.
   */
  public static final int edt = 2131362091;
  
  public static final int edt_cvv2 = 2131362092;
  
  public static final int edt_date_of_card = 2131362093;
  
  public static final int edt_pass_of_card = 2131362094;
  
  public static final int emptyState = 2131362095;
  
  public static final int emptyStateCV = 2131362096;
  
  public static final int emptyStateLL = 2131362097;
  
  public static final int empty_view = 2131362098;
  
  public static final int end = 2131362099;
  
  public static final int end_padder = 2131362100;
  
  public static final int enterAlways = 2131362101;
  
  public static final int enterAlwaysCollapsed = 2131362102;
  
  /**
   * errormark and errormarks, 2131362103 and 2131362104, form the same singular and plural pair as
   * checkmark and checkmarks.
   */
  public static final int errormark = 2131362103;
  
  public static final int errormarks = 2131362104;
  
  public static final int esterdadToolbar = 2131362105;
  
  public static final int esterdad_amount = 2131362106;
  
  public static final int esterdad_amount_text = 2131362107;
  
  /**
   * The et-prefixed camel-case names run from etAmount (2131362108) to etReferrerId (2131362130),
   * 23 values. The all-lower-case etpass (2131362131) follows them and is a separate id from
   * etPassword (2131362126).
   */
  public static final int etAmount = 2131362108;
  
  public static final int etAmountOfMoney = 2131362109;
  
  public static final int etBillId = 2131362110;
  
  public static final int etCard = 2131362111;
  
  public static final int etCode = 2131362112;
  
  public static final int etCurrentPass = 2131362113;
  
  public static final int etDestinationNumber = 2131362114;
  
  public static final int etExpire = 2131362115;
  
  public static final int etFirstName = 2131362116;
  
  public static final int etFullname = 2131362117;
  
  public static final int etId = 2131362118;
  
  public static final int etLastName = 2131362119;
  
  public static final int etName = 2131362120;
  
  public static final int etNewPass = 2131362121;
  
  public static final int etNewPassRepeat = 2131362122;
  
  public static final int etNumber = 2131362123;
  
  public static final int etOriginCardNumber = 2131362124;
  
  public static final int etOwnerName = 2131362125;
  
  public static final int etPassword = 2131362126;
  
  public static final int etPayId = 2131362127;
  
  public static final int etPhone = 2131362128;
  
  public static final int etPrice = 2131362129;
  
  public static final int etReferrerId = 2131362130;
  
  public static final int etpass = 2131362131;
  
  public static final int exitBtn = 2131362132;
  
  public static final int exitUntilCollapsed = 2131362133;
  
  /**
   * The 26 exo_ names hold 2131362134 to 2131362159 in code order, ending with exo_vr.
   */
  public static final int exo_ad_overlay = 2131362134;
  
  public static final int exo_artwork = 2131362135;
  
  public static final int exo_buffering = 2131362136;
  
  public static final int exo_content_frame = 2131362137;
  
  public static final int exo_controller = 2131362138;
  
  public static final int exo_controller_placeholder = 2131362139;
  
  public static final int exo_duration = 2131362140;
  
  /**
   * exo_enter_fullscreen (2131362141) and exo_exit_fullscreen (2131362143) are not adjacent,
   * because exo_error_message sorts between them.
   */
  public static final int exo_enter_fullscreen = 2131362141;
  
  public static final int exo_error_message = 2131362142;
  
  public static final int exo_exit_fullscreen = 2131362143;
  
  public static final int exo_ffwd = 2131362144;
  
  public static final int exo_next = 2131362145;
  
  public static final int exo_overlay = 2131362146;
  
  /**
   * exo_pause and exo_play are 2131362147 and 2131362148. The similar roles their names suggest
   * give no shared value.
   */
  public static final int exo_pause = 2131362147;
  
  public static final int exo_play = 2131362148;
  
  public static final int exo_position = 2131362149;
  
  public static final int exo_prev = 2131362150;
  
  public static final int exo_progress = 2131362151;
  
  public static final int exo_progress_placeholder = 2131362152;
  
  public static final int exo_repeat_toggle = 2131362153;
  
  public static final int exo_rew = 2131362154;
  
  public static final int exo_shuffle = 2131362155;
  
  public static final int exo_shutter = 2131362156;
  
  public static final int exo_subtitles = 2131362157;
  
  public static final int exo_track_selection_view = 2131362158;
  
  public static final int exo_vr = 2131362159;
  
  public static final int expand_activities_button = 2131362160;
  
  public static final int expanded_menu = 2131362161;
  
  public static final int extbtt = 2131362162;
  
  public static final int fab = 2131362163;
  
  public static final int failCaptcha = 2131362164;
  
  /**
   * fail_finger, fail_pass and fail_passes take 2131362165 to 2131362167. fail_passes is a
   * separate id, not a plural alias of fail_pass.
   */
  public static final int fail_finger = 2131362165;
  
  public static final int fail_pass = 2131362166;
  
  public static final int fail_passes = 2131362167;
  
  public static final int fileSize = 2131362168;
  
  /**
   * The lower-case fill, 2131362169, sits just before fill_horizontal and fill_vertical
   * (2131362170, 2131362171), well apart from the capitalised Fill at 2131361797.
   */
  public static final int fill = 2131362169;
  
  public static final int fill_horizontal = 2131362170;
  
  public static final int fill_vertical = 2131362171;
  
  public static final int filled = 2131362172;
  
  public static final int fingerprint = 2131362173;
  
  public static final int finite = 2131362174;
  
  /**
   * The lower-case fit, 2131362175, is 375 above Fit. Only the exact case of the name decides
   * which value a reference gets.
   */
  public static final int fit = 2131362175;
  
  public static final int fixed = 2131362176;
  
  public static final int fixed_height = 2131362177;
  
  public static final int fixed_width = 2131362178;
  
  public static final int flIndicatorContainer = 2131362179;
  
  public static final int flPageContainer = 2131362180;
  
  public static final int flReferrerId = 2131362181;
  
  public static final int fl_crisp_container = 2131362182;
  
  public static final int flightNumber = 2131362183;
  
  public static final int flightNumber_text = 2131362184;
  
  public static final int forever = 2131362185;
  
  public static final int forgotFragment = 2131362186;
  
  public static final int fourFactorItems = 2131362187;
  
  public static final int fragment_nav_host_home = 2131362188;
  
  public static final int fragmentvitrin = 2131362189;
  
  public static final int frameTerms = 2131362190;
  
  public static final int frame_container = 2131362191;
  
  public static final int ghost_view = 2131362192;
  
  public static final int glide_custom_view_target_tag = 2131362193;
  
  public static final int goToByTicketLL = 2131362194;
  
  public static final int gone = 2131362195;
  
  public static final int group_divider = 2131362196;
  
  public static final int groups = 2131362197;
  
  public static final int gud = 2131362198;
  
  public static final int gud1 = 2131362199;
  
  public static final int hardware = 2131362200;
  
  public static final int harimBtn = 2131362201;
  
  public static final int harimInfoBtn = 2131362202;
  
  public static final int hbt = 2131362203;
  
  public static final int header_card_view = 2131362204;
  
  public static final int hierarchy = 2131362205;
  
  public static final int home = 2131362206;
  
  public static final int homeAsUp = 2131362207;
  
  public static final int horizontal = 2131362208;
  
  public static final int icon = 2131362209;
  
  public static final int icon_group = 2131362210;
  
  public static final int icon_only = 2131362211;
  
  public static final int iconsContainer = 2131362212;
  
  public static final int ifRoom = 2131362213;
  
  public static final int image = 2131362214;
  
  /**
   * imageView, imageView2, imageView3, imageView4 and imageView6 hold 2131362215 to 2131362219 in
   * a row. There is no imageView5, yet imageView6 is simply imageView4 + 1, so the digit in a name
   * gives no offset to compute.
   */
  public static final int imageView = 2131362215;
  
  public static final int imageView2 = 2131362216;
  
  public static final int imageView3 = 2131362217;
  
  public static final int imageView4 = 2131362218;
  
  public static final int imageView6 = 2131362219;
  
  public static final int image_view_crop = 2131362220;
  
  public static final int image_view_logo = 2131362221;
  
  public static final int image_view_state_aspect_ratio = 2131362222;
  
  public static final int image_view_state_rotate = 2131362223;
  
  public static final int image_view_state_scale = 2131362224;
  
  /**
   * img is 2131362225. imgPause, imgPlay and imgShare (2131362226 to 2131362228) come before
   * img_avatar (2131362229), since capitals code below '_'.
   */
  public static final int img = 2131362225;
  
  public static final int imgPause = 2131362226;
  
  public static final int imgPlay = 2131362227;
  
  public static final int imgShare = 2131362228;
  
  public static final int img_avatar = 2131362229;
  
  public static final int img_back = 2131362230;
  
  public static final int img_bank = 2131362231;
  
  public static final int img_bank_logo = 2131362232;
  
  public static final int img_brand = 2131362233;
  
  public static final int img_finger = 2131362234;
  
  public static final int img_logo = 2131362235;
  
  public static final int img_one = 2131362236;
  
  public static final int img_three = 2131362237;
  
  public static final int img_two = 2131362238;
  
  public static final int infinite = 2131362239;
  
  public static final int info = 2131362240;
  
  public static final int insurance_third_party_navigation = 2131362241;
  
  public static final int invisible = 2131362242;
  
  public static final int isexpand = 2131362243;
  
  public static final int italic = 2131362244;
  
  public static final int item_touch_helper_previous_elevation = 2131362245;
  
  public static final int ivAparat = 2131362246;
  
  /**
   * ivArrow (2131362247) and iv_arrow (2131362267) are two ids 20 apart. They differ only in the
   * underscore and the case of one letter.
   */
  public static final int ivArrow = 2131362247;
  
  public static final int ivBack = 2131362248;
  
  public static final int ivBankIcon = 2131362249;
  
  public static final int ivBanner = 2131362250;
  
  public static final int ivCopy = 2131362251;
  
  public static final int ivDropDown = 2131362252;
  
  public static final int ivExample = 2131362253;
  
  public static final int ivHeader = 2131362254;
  
  public static final int ivInstagram = 2131362255;
  
  public static final int ivLogo = 2131362256;
  
  public static final int ivLogobill = 2131362257;
  
  public static final int ivMore = 2131362258;
  
  public static final int ivProfile = 2131362259;
  
  public static final int ivRectangle = 2131362260;
  
  public static final int ivShare = 2131362261;
  
  public static final int ivStatus = 2131362262;
  
  public static final int ivTelegram = 2131362263;
  
  public static final int ivTwitter = 2131362264;
  
  public static final int ivUserIdGuide = 2131362265;
  
  public static final int ivWeb = 2131362266;
  
  public static final int iv_arrow = 2131362267;
  
  public static final int iv_card_bank = 2131362268;
  
  public static final int iv_empty_text = 2131362269;
  
  public static final int iv_image = 2131362270;
  
  public static final int iv_logo = 2131362271;
  
  public static final int iv_subtitle = 2131362272;
  
  public static final int iv_title = 2131362273;
  
  public static final int iv_title_empty = 2131362274;
  
  public static final int iv_title_logo = 2131362275;
  
  public static final int iv_title_logo_empty = 2131362276;
  
  public static final int kbvLocation = 2131362277;
  
  public static final int keyboard = 2131362278;
  
  public static final int label_choose_pass = 2131362279;
  
  public static final int label_choose_pass_hint = 2131362280;
  
  public static final int label_pass = 2131362281;
  
  public static final int labeled = 2131362282;
  
  public static final int largeLabel = 2131362283;
  
  public static final int lavLoading = 2131362284;
  
  public static final int laySnackBar = 2131362285;
  
  public static final int layoutDots = 2131362286;
  
  public static final int layoutForAnimation = 2131362287;
  
  public static final int layout_aspect_ratio = 2131362288;
  
  public static final int layout_rotate_wheel = 2131362289;
  
  public static final int layout_scale_wheel = 2131362290;
  
  public static final int left = 2131362291;
  
  public static final int left_icon = 2131362292;
  
  public static final int left_none = 2131362293;
  
  public static final int left_switch = 2131362294;
  
  public static final int left_text = 2131362295;
  
  public static final int light = 2131362296;
  
  /**
   * line1 and line3 are 2131362297 and 2131362298. With no line2 between them, the gap in the
   * suffixes leaves no gap in the values.
   */
  public static final int line1 = 2131362297;
  
  public static final int line3 = 2131362298;
  
  public static final int line_one = 2131362299;
  
  public static final int line_two = 2131362300;
  
  public static final int linearLayout = 2131362301;
  
  public static final int linearLayout2 = 2131362302;
  
  public static final int linearLayoutLoading = 2131362303;
  
  public static final int linearLayoutRetry = 2131362304;
  
  public static final int listMode = 2131362305;
  
  public static final int listOfPersonFragment = 2131362306;
  
  public static final int list_item = 2131362307;
  
  /**
   * liv (2131362308) comes first and the 16 camel-case liv names follow at 2131362309 to
   * 2131362324, 17 values in all. The bare prefix sorts ahead of anything that extends it.
   */
  public static final int liv = 2131362308;
  
  public static final int livAbout = 2131362309;
  
  public static final int livActiveContinuousPayment = 2131362310;
  
  public static final int livBillDetail = 2131362311;
  
  public static final int livChangePassword = 2131362312;
  
  public static final int livCommonQuestion = 2131362313;
  
  public static final int livEditUserInfo = 2131362314;
  
  public static final int livIdentifierId = 2131362315;
  
  public static final int livInAppBrowser = 2131362316;
  
  public static final int livNotifyAfterEachPayment = 2131362317;
  
  public static final int livNotifyAfterOverCredit = 2131362318;
  
  public static final int livPayWithOneClick = 2131362319;
  
  public static final int livSavedNumbers = 2131362320;
  
  public static final int livShortcuts = 2131362321;
  
  public static final int livSupport = 2131362322;
  
  public static final int livTerms = 2131362323;
  
  public static final int livUpdate = 2131362324;
  
  public static final int llCheckedContinuousPayment = 2131362325;
  
  public static final int llDetailContainer = 2131362326;
  
  public static final int llExp = 2131362327;
  
  public static final int llFilter = 2131362328;
  
  public static final int llHeader = 2131362329;
  
  public static final int llIrancell = 2131362330;
  
  public static final int llMCI = 2131362331;
  
  public static final int llProfileContainer = 2131362332;
  
  public static final int llRightel = 2131362333;
  
  /**
   * llRoot (2131362334), ll_root (2131362350) and root (2131362519) are three separate ids. None
   * of them can be used for another by value.
   */
  public static final int llRoot = 2131362334;
  
  public static final int llTabsContainer = 2131362335;
  
  public static final int llTimerContainer = 2131362336;
  
  /**
   * Takes 2131362337, right after llTimerContainer, even though by character code its name sorts
   * before llExp. Its value follows its position in this list, not where its name would sort.
   */
  public static final int llEvratoContainer = 2131362337;
  
  public static final int ll_add_to_my_bills = 2131362338;
  
  public static final int ll_add_to_quick_access = 2131362339;
  
  public static final int ll_amount = 2131362340;
  
  public static final int ll_authorize = 2131362341;
  
  public static final int ll_bg = 2131362342;
  
  public static final int ll_btn_container = 2131362343;
  
  public static final int ll_copy = 2131362344;
  
  public static final int ll_download = 2131362345;
  
  public static final int ll_esterdad = 2131362346;
  
  public static final int ll_more_info = 2131362347;
  
  public static final int ll_repeat = 2131362348;
  
  public static final int ll_retry = 2131362349;
  
  public static final int ll_root = 2131362350;
  
  public static final int ll_share_pic = 2131362351;
  
  public static final int ll_text = 2131362352;
  
  public static final int loading = 2131362353;
  
  public static final int loginFragment = 2131362354;
  
  public static final int loginPass = 2131362355;
  
  public static final int loginWithPass = 2131362356;
  
  public static final int lottie_layer_name = 2131362357;
  
  /**
   * lyt, lyt1, lyt2, lyt3, lyt4 and lyt_parent run from 2131362358 to 2131362363. Here the digit
   * suffix does equal the offset from lyt, for 1 to 4 only.
   */
  public static final int lyt = 2131362358;
  
  public static final int lyt1 = 2131362359;
  
  public static final int lyt2 = 2131362360;
  
  public static final int lyt3 = 2131362361;
  
  public static final int lyt4 = 2131362362;
  
  public static final int lyt_parent = 2131362363;
  
  public static final int mBottomNavigation = 2131362364;
  
  /**
   * mToolbar (2131362365) and the plain toolbar further down (2131362663) are different ids. The
   * leading "m" makes a different field.
   */
  public static final int mToolbar = 2131362365;
  
  public static final int main_content = 2131362366;
  
  public static final int main_navigation = 2131362367;
  
  public static final int masked = 2131362368;
  
  /**
   * The 16 md_ names take 2131362369 to 2131362384, from md_buttonDefaultNegative to
   * md_titleFrame, in code order within the prefix.
   */
  public static final int md_buttonDefaultNegative = 2131362369;
  
  public static final int md_buttonDefaultNeutral = 2131362370;
  
  public static final int md_buttonDefaultPositive = 2131362371;
  
  public static final int md_content = 2131362372;
  
  public static final int md_contentListViewFrame = 2131362373;
  
  public static final int md_contentRecyclerView = 2131362374;
  
  public static final int md_contentScrollView = 2131362375;
  
  public static final int md_control = 2131362376;
  
  public static final int md_customViewFrame = 2131362377;
  
  public static final int md_icon = 2131362378;
  
  public static final int md_label = 2131362379;
  
  public static final int md_minMax = 2131362380;
  
  public static final int md_promptCheckbox = 2131362381;
  
  public static final int md_root = 2131362382;
  
  public static final int md_title = 2131362383;
  
  public static final int md_titleFrame = 2131362384;
  
  public static final int media_actions = 2131362385;
  
  public static final int menu_crop = 2131362386;
  
  public static final int menu_loader = 2131362387;
  
  public static final int merchant_help_num_label = 2131362388;
  
  public static final int merchant_help_num_value = 2131362389;
  
  public static final int message = 2131362390;
  
  public static final int messageFragment = 2131362391;
  
  public static final int messageImage = 2131362392;
  
  public static final int message_card = 2131362393;
  
  public static final int messages = 2131362394;
  
  public static final int middle = 2131362395;
  
  public static final int mini = 2131362396;
  
  /**
   * month and month_field are 2131362397 and 2131362398, mirroring year and year_field at the end
   * of the list.
   */
  public static final int month = 2131362397;
  
  public static final int month_field = 2131362398;
  
  /**
   * more_detail (2131362399) comes before moredetail (2131362400), because '_' (95) codes below
   * 'd' (100). They are two ids.
   */
  public static final int more_detail = 2131362399;
  
  public static final int moredetail = 2131362400;
  
  public static final int mtrl_child_content_container = 2131362401;
  
  public static final int mtrl_internal_children_alpha_tag = 2131362402;
  
  public static final int multiply = 2131362403;
  
  public static final int myTicketFragment = 2131362404;
  
  public static final int navCardToCardFirst = 2131362405;
  
  public static final int navHostRefund = 2131362406;
  
  public static final int nav_controller_view_tag = 2131362407;
  
  public static final int nav_host_fragment = 2131362408;
  
  public static final int navigation_auth = 2131362409;
  
  public static final int navigation_card_to_card = 2131362410;
  
  public static final int navigation_header_container = 2131362411;
  
  public static final int navigation_refund = 2131362412;
  
  public static final int never = 2131362413;
  
  public static final int next = 2131362414;
  
  public static final int none = 2131362415;
  
  public static final int normal = 2131362416;
  
  public static final int notification_background = 2131362417;
  
  public static final int notification_main_column = 2131362418;
  
  public static final int notification_main_column_container = 2131362419;
  
  /**
   * off, ok and on hold 2131362420 to 2131362422 purely through sorting: "ff" < "k" < "n" after
   * the shared 'o'.
   */
  public static final int off = 2131362420;
  
  public static final int ok = 2131362421;
  
  public static final int on = 2131362422;
  
  public static final int onAttachStateChangeListener = 2131362423;
  
  public static final int onDateChanged = 2131362424;
  
  public static final int one = 2131362425;
  
  public static final int one_line = 2131362426;
  
  public static final int onlineRefund = 2131362427;
  
  public static final int order = 2131362428;
  
  public static final int order_number = 2131362429;
  
  public static final int origin = 2131362430;
  
  public static final int originflight = 2131362431;
  
  public static final int outline = 2131362432;
  
  public static final int owner_name = 2131362433;
  
  public static final int owner_name_text = 2131362434;
  
  public static final int packed = 2131362435;
  
  public static final int paddedLinearLayout = 2131362436;
  
  public static final int pager = 2131362437;
  
  public static final int pan = 2131362438;
  
  public static final int parallax = 2131362439;
  
  public static final int parent = 2131362440;
  
  public static final int parentPanel = 2131362441;
  
  public static final int parent_matrix = 2131362442;
  
  public static final int paris_tag_view_style = 2131362443;
  
  public static final int password_field = 2131362444;
  
  public static final int paste = 2131362445;
  
  public static final int payWayFragment = 2131362446;
  
  public static final int paybtn = 2131362447;
  
  public static final int payment_progress = 2131362448;
  
  public static final int pb_play = 2131362449;
  
  public static final int pecLogo = 2131362450;
  
  public static final int percent = 2131362451;
  
  public static final int persian_date = 2131362452;
  
  public static final int persian_date_text = 2131362453;
  
  public static final int person_list_rcv = 2131362454;
  
  public static final int person_name = 2131362455;
  
  public static final int person_name_text = 2131362456;
  
  public static final int personalReason = 2131362457;
  
  public static final int personal_insurance_navigation = 2131362458;
  
  public static final int photoView = 2131362459;
  
  /**
   * pin, pin2, pin2_layout and pin_layout run from 2131362460 to 2131362463. pin2_layout sorts
   * before pin_layout because '2' codes below '_'.
   */
  public static final int pin = 2131362460;
  
  public static final int pin2 = 2131362461;
  
  public static final int pin2_layout = 2131362462;
  
  public static final int pin_layout = 2131362463;
  
  public static final int prev_date = 2131362464;
  
  public static final int prev_date_text = 2131362465;
  
  public static final int priceIcon = 2131362466;
  
  public static final int priceTxt = 2131362467;
  
  public static final int price_text = 2131362468;
  
  public static final int profile = 2131362469;
  
  public static final int profileFragment = 2131362470;
  
  public static final int progressBar = 2131362471;
  
  public static final int progress_circular = 2131362472;
  
  public static final int progress_horizontal = 2131362473;
  
  public static final int radio = 2131362474;
  
  public static final int radio_dest_card = 2131362475;
  
  public static final int radio_origin_card = 2131362476;
  
  /**
   * The rb names run from rbAll (2131362477) to rbSuccess (2131362486). The three period ones come
   * out Daily, Monthly, Weekly (2131362481 to 2131362483), which is alphabetical order, so a value
   * comparison says nothing about period length.
   */
  public static final int rbAll = 2131362477;
  
  public static final int rbFailed = 2131362478;
  
  public static final int rbIrancellTransport = 2131362479;
  
  public static final int rbMciTransport = 2131362480;
  
  public static final int rbPeriodDaily = 2131362481;
  
  public static final int rbPeriodMonthly = 2131362482;
  
  public static final int rbPeriodWeekly = 2131362483;
  
  public static final int rbRightelTransport = 2131362484;
  
  public static final int rbSelected = 2131362485;
  
  public static final int rbSuccess = 2131362486;
  
  public static final int rcOriginCard = 2131362487;
  
  /**
   * rcv (2131362488) and rvc further down (2131362532) share the same letters in a different order
   * and are unrelated ids.
   */
  public static final int rcv = 2131362488;
  
  public static final int reasonFragment = 2131362489;
  
  /**
   * recyclerView and recycler_view are 2131362490 and 2131362491, two ids one apart. The
   * camel-case form comes first because 'V' codes below '_'.
   */
  public static final int recyclerView = 2131362490;
  
  public static final int recycler_view = 2131362491;
  
  public static final int recycler_view_ctc_banks = 2131362492;
  
  public static final int refreshCaptcha = 2131362493;
  
  public static final int refundFlow = 2131362494;
  
  public static final int resetPassFragment = 2131362495;
  
  public static final int restart = 2131362496;
  
  public static final int resultHelper = 2131362497;
  
  public static final int resultMessage = 2131362498;
  
  public static final int resultRefunfFragment = 2131362499;
  
  public static final int resultTxt = 2131362500;
  
  public static final int reverse = 2131362501;
  
  public static final int rgOperator = 2131362502;
  
  public static final int rgOperatorTransfer = 2131362503;
  
  public static final int rgPeriod = 2131362504;
  
  public static final int rgTransport = 2131362505;
  
  public static final int rial_text = 2131362506;
  
  public static final int right = 2131362507;
  
  public static final int rightIconContainer = 2131362508;
  
  public static final int right_avatar = 2131362509;
  
  public static final int right_check = 2131362510;
  
  public static final int right_checkbox = 2131362511;
  
  public static final int right_icon = 2131362512;
  
  public static final int right_image = 2131362513;
  
  public static final int right_none = 2131362514;
  
  public static final int right_radio = 2131362515;
  
  public static final int right_side = 2131362516;
  
  public static final int right_thumbnail = 2131362517;
  
  public static final int rlOriginDetail = 2131362518;
  
  /**
   * root is 2131362519, separate from llRoot and ll_root, and followed by rootScrollView at
   * 2131362520.
   */
  public static final int root = 2131362519;
  
  public static final int rootScrollView = 2131362520;
  
  public static final int rotate_scroll_wheel = 2131362521;
  
  public static final int rule = 2131362522;
  
  public static final int rulesConf = 2131362523;
  
  public static final int ruletxt = 2131362524;
  
  /**
   * rv (2131362525) leads, the camel-case rv names follow up to rvSimType (2131362531), and rvc
   * closes the group at 2131362532 because lower-case 'c' codes above every capital.
   */
  public static final int rv = 2131362525;
  
  public static final int rvBillInfo = 2131362526;
  
  public static final int rvChargeType = 2131362527;
  
  public static final int rvPackages = 2131362528;
  
  public static final int rvRecently = 2131362529;
  
  public static final int rvSaved = 2131362530;
  
  public static final int rvSimType = 2131362531;
  
  public static final int rvc = 2131362532;
  
  public static final int save_image_matrix = 2131362533;
  
  public static final int save_non_transition_alpha = 2131362534;
  
  public static final int save_scale_type = 2131362535;
  
  public static final int scale_scroll_wheel = 2131362536;
  
  public static final int screen = 2131362537;
  
  public static final int scroll = 2131362538;
  
  public static final int scrollIndicatorDown = 2131362539;
  
  public static final int scrollIndicatorUp = 2131362540;
  
  public static final int scrollView = 2131362541;
  
  public static final int scrollView2 = 2131362542;
  
  public static final int scroll_ctc = 2131362543;
  
  public static final int scrollable = 2131362544;
  
  public static final int search_badge = 2131362545;
  
  public static final int search_bar = 2131362546;
  
  public static final int search_button = 2131362547;
  
  public static final int search_close_btn = 2131362548;
  
  public static final int search_edit_frame = 2131362549;
  
  public static final int search_go_btn = 2131362550;
  
  public static final int search_mag_icon = 2131362551;
  
  public static final int search_plate = 2131362552;
  
  public static final int search_src_text = 2131362553;
  
  public static final int search_voice_btn = 2131362554;
  
  public static final int seekBar = 2131362555;
  
  public static final int seekBarV = 2131362556;
  
  public static final int select_dialog_listview = 2131362557;
  
  public static final int selected = 2131362558;
  
  public static final int seprator = 2131362559;
  
  public static final int shadow = 2131362560;
  
  public static final int shaparakLogo = 2131362561;
  
  public static final int share = 2131362562;
  
  public static final int share_btn = 2131362563;
  
  public static final int sharing_layout = 2131362564;
  
  public static final int shortcut = 2131362565;
  
  public static final int showCustom = 2131362566;
  
  public static final int showHome = 2131362567;
  
  public static final int showTitle = 2131362568;
  
  public static final int signUpFragment = 2131362569;
  
  public static final int simpleExoPlayerView = 2131362570;
  
  public static final int sliderIndicator = 2131362571;
  
  public static final int sliderPhoto = 2131362572;
  
  public static final int sliderRoot = 2131362573;
  
  public static final int slot1Layout = 2131362574;
  
  public static final int smallLabel = 2131362575;
  
  public static final int snackbar_action = 2131362576;
  
  public static final int snackbar_text = 2131362577;
  
  public static final int snap = 2131362578;
  
  public static final int snapMargins = 2131362579;
  
  public static final int software = 2131362580;
  
  public static final int soon = 2131362581;
  
  public static final int spacer = 2131362582;
  
  public static final int spherical_gl_surface_view = 2131362583;
  
  public static final int split_action_bar = 2131362584;
  
  public static final int spread = 2131362585;
  
  public static final int spread_inside = 2131362586;
  
  public static final int src_atop = 2131362587;
  
  public static final int src_in = 2131362588;
  
  public static final int src_over = 2131362589;
  
  public static final int stack_view = 2131362590;
  
  public static final int standard = 2131362591;
  
  public static final int star = 2131362592;
  
  public static final int start = 2131362593;
  
  public static final int state_aspect_ratio = 2131362594;
  
  public static final int state_rotate = 2131362595;
  
  public static final int state_scale = 2131362596;
  
  public static final int status_bar_latest_event_content = 2131362597;
  
  public static final int status_of_esterdad = 2131362598;
  
  public static final int status_of_esterdad_text = 2131362599;
  
  public static final int stretch = 2131362600;
  
  public static final int submenuarrow = 2131362601;
  
  public static final int submitBtn = 2131362602;
  
  public static final int submitTxt = 2131362603;
  
  public static final int submit_area = 2131362604;
  
  public static final int subtitle_title = 2131362605;
  
  public static final int successCaptcha = 2131362606;
  
  public static final int surface_view = 2131362607;
  
  public static final int sv_root = 2131362608;
  
  /**
   * swipeRefreshLayout and swipeRefreshLayoutt are 2131362609 and 2131362610. The extra 't' makes
   * a second, distinct id.
   */
  public static final int swipeRefreshLayout = 2131362609;
  
  public static final int swipeRefreshLayoutt = 2131362610;
  
  /**
   * Unlike the custom action ids, the digit keys sort in numeric order, so t9_key_0 + d equals
   * t9_key_d for d from 0 to 9. For example, 2131362611 + 7 = 2131362618, which is t9_key_7. The
   * backspace and clear keys follow at 2131362621 and 2131362622.
   */
  public static final int t9_key_0 = 2131362611;
  
  public static final int t9_key_1 = 2131362612;
  
  public static final int t9_key_2 = 2131362613;
  
  public static final int t9_key_3 = 2131362614;
  
  public static final int t9_key_4 = 2131362615;
  
  public static final int t9_key_5 = 2131362616;
  
  public static final int t9_key_6 = 2131362617;
  
  public static final int t9_key_7 = 2131362618;
  
  public static final int t9_key_8 = 2131362619;
  
  public static final int t9_key_9 = 2131362620;
  
  public static final int t9_key_backspace = 2131362621;
  
  public static final int t9_key_clear = 2131362622;
  
  public static final int tabMode = 2131362623;
  
  /**
   * tabs and tabss, 2131362624 and 2131362625, are separate ids that differ by one trailing
   * letter.
   */
  public static final int tabs = 2131362624;
  
  public static final int tabss = 2131362625;
  
  /**
   * The eight tag_ names take 2131362626 to 2131362633. They are plain ints like every other
   * field, so nothing in the type separates a tag key from a view id.
   */
  public static final int tag_accessibility_actions = 2131362626;
  
  public static final int tag_accessibility_clickable_spans = 2131362627;
  
  public static final int tag_accessibility_heading = 2131362628;
  
  public static final int tag_accessibility_pane_title = 2131362629;
  
  public static final int tag_screen_reader_focusable = 2131362630;
  
  public static final int tag_transition_group = 2131362631;
  
  public static final int tag_unhandled_key_event_manager = 2131362632;
  
  public static final int tag_unhandled_key_listeners = 2131362633;
  
  public static final int text = 2131362634;
  
  public static final int text2 = 2131362635;
  
  public static final int textContainer = 2131362636;
  
  public static final int textSpacerNoButtons = 2131362637;
  
  public static final int textSpacerNoTitle = 2131362638;
  
  public static final int textStart = 2131362639;
  
  /**
   * textView through textView5 hold 2131362640 to 2131362644. Here the suffix n equals the offset
   * from textView for 2 to 5, but textView2 is offset 1, not 2.
   */
  public static final int textView = 2131362640;
  
  public static final int textView2 = 2131362641;
  
  public static final int textView3 = 2131362642;
  
  public static final int textView4 = 2131362643;
  
  public static final int textView5 = 2131362644;
  
  public static final int textWatcher = 2131362645;
  
  public static final int text_input_password_toggle = 2131362646;
  
  public static final int text_view_crop = 2131362647;
  
  public static final int text_view_rotate = 2131362648;
  
  public static final int text_view_scale = 2131362649;
  
  public static final int textinput_counter = 2131362650;
  
  public static final int textinput_error = 2131362651;
  
  public static final int textinput_helper_text = 2131362652;
  
  public static final int texture_view = 2131362653;
  
  public static final int ticketLayout = 2131362654;
  
  public static final int time = 2131362655;
  
  public static final int title = 2131362656;
  
  public static final int titleDividerNoCustom = 2131362657;
  
  public static final int title_subtitle = 2131362658;
  
  public static final int title_template = 2131362659;
  
  public static final int tlEvratoTabs = 2131362660;
  
  public static final int today = 2131362661;
  
  /**
   * toolabr (2131362662) and toolbar (2131362663) differ only by two swapped letters. They are
   * still two ids, and toolbar_title follows at 2131362664.
   */
  public static final int toolabr = 2131362662;
  
  public static final int toolbar = 2131362663;
  
  public static final int toolbar_title = 2131362664;
  
  public static final int top = 2131362665;
  
  public static final int topPanel = 2131362666;
  
  public static final int tosanInfoFragment = 2131362667;
  
  public static final int tosanVerificationFragment = 2131362668;
  
  public static final int tosan_money_transfer_navigation = 2131362669;
  
  public static final int totalscroll = 2131362670;
  
  public static final int touch_outside = 2131362671;
  
  public static final int transactionFragment = 2131362672;
  
  public static final int transactions = 2131362673;
  
  public static final int transfer = 2131362674;
  
  public static final int transition_current_scene = 2131362675;
  
  public static final int transition_layout_save = 2131362676;
  
  public static final int transition_position = 2131362677;
  
  public static final int transition_scene_layoutid_cache = 2131362678;
  
  public static final int transition_transform = 2131362679;
  
  public static final int transportSwitch = 2131362680;
  
  public static final int tsptxt = 2131362681;
  
  /**
   * The camel-case tv names run from tvAlert (2131362682) to tvYourCharityIsActive (2131362735),
   * 54 values. Then the underscore names start at tv_bank_name.
   */
  public static final int tvAlert = 2131362682;
  
  public static final int tvBadgeText = 2131362683;
  
  public static final int tvBankName = 2131362684;
  
  public static final int tvBillId = 2131362685;
  
  public static final int tvBillTitle = 2131362686;
  
  public static final int tvCardNumber = 2131362687;
  
  public static final int tvCopyright = 2131362688;
  
  public static final int tvCredit = 2131362689;
  
  public static final int tvCurrentCredit = 2131362690;
  
  public static final int tvCurrentCreditForActive = 2131362691;
  
  public static final int tvCurrentCreditWhenActive = 2131362692;
  
  public static final int tvData = 2131362693;
  
  public static final int tvDecreaseYourAccountCreditEveryTime = 2131362694;
  
  public static final int tvDepartment = 2131362695;
  
  public static final int tvDescription = 2131362696;
  
  public static final int tvDontReceiveSMS = 2131362697;
  
  public static final int tvEmptyStateDescription = 2131362698;
  
  public static final int tvEmptyStateTitle = 2131362699;
  
  public static final int tvExamplePic = 2131362700;
  
  public static final int tvExplains = 2131362701;
  
  public static final int tvHeader = 2131362702;
  
  public static final int tvHeaderMyTicket = 2131362703;
  
  public static final int tvId = 2131362704;
  
  public static final int tvInviteesCount = 2131362705;
  
  public static final int tvMessage = 2131362706;
  
  public static final int tvNew = 2131362707;
  
  public static final int tvOwnerName = 2131362708;
  
  public static final int tvPackageName = 2131362709;
  
  public static final int tvPageNumber = 2131362710;
  
  public static final int tvPassword = 2131362711;
  
  public static final int tvPayWay = 2131362712;
  
  public static final int tvPeriod = 2131362713;
  
  public static final int tvPrice = 2131362714;
  
  public static final int tvRefundAmount = 2131362715;
  
  public static final int tvSMSSentAgain = 2131362716;
  
  public static final int tvSheba = 2131362717;
  
  public static final int tvShebaInfo = 2131362718;
  
  public static final int tvStartPrice = 2131362719;
  
  public static final int tvStatus = 2131362720;
  
  public static final int tvStatusDescription = 2131362721;
  
  public static final int tvSubDescription = 2131362722;
  
  public static final int tvSubHeader = 2131362723;
  
  public static final int tvSubtitle = 2131362724;
  
  public static final int tvSubtitlebill = 2131362725;
  
  public static final int tvTabName = 2131362726;
  
  public static final int tvTerms = 2131362727;
  
  public static final int tvTime = 2131362728;
  
  public static final int tvTimer = 2131362729;
  
  public static final int tvTitle = 2131362730;
  
  public static final int tvTitlebill = 2131362731;
  
  public static final int tvTransactionTitle = 2131362732;
  
  public static final int tvVersion = 2131362733;
  
  public static final int tvWrongNumber = 2131362734;
  
  public static final int tvYourCharityIsActive = 2131362735;
  
  /**
   * tv_bank_name (2131362736), tvBankName (2131362684), txt_bank_name (2131362756) and bank_name
   * (2131361915) are four separate ids for similar names. Each reference resolves only to its own
   * exact spelling.
   */
  public static final int tv_bank_name = 2131362736;
  
  public static final int tv_empty_text = 2131362737;
  
  public static final int tv_expire = 2131362738;
  
  public static final int tv_info = 2131362739;
  
  public static final int tv_number = 2131362740;
  
  public static final int tv_owner_name = 2131362741;
  
  public static final int tv_price_value = 2131362742;
  
  public static final int tv_subtitle = 2131362743;
  
  /**
   * tv_title (2131362744), tvTitle (2131362730), txt_title (2131362774) and title (2131362656) are
   * likewise four unrelated values.
   */
  public static final int tv_title = 2131362744;
  
  public static final int tv_value = 2131362745;
  
  public static final int two_line = 2131362746;
  
  /**
   * txt1 and txt2 are 2131362747 and 2131362748. They sort ahead of txtForgetPass because digits
   * code below capital letters.
   */
  public static final int txt1 = 2131362747;
  
  public static final int txt2 = 2131362748;
  
  public static final int txtForgetPass = 2131362749;
  
  public static final int txtSnackBarAction = 2131362750;
  
  public static final int txtSnackBarTitle = 2131362751;
  
  public static final int txtTime = 2131362752;
  
  public static final int txt_adult = 2131362753;
  
  public static final int txt_amount = 2131362754;
  
  public static final int txt_bank = 2131362755;
  
  public static final int txt_bank_name = 2131362756;
  
  public static final int txt_child = 2131362757;
  
  public static final int txt_date = 2131362758;
  
  public static final int txt_destination_card = 2131362759;
  
  public static final int txt_forget_pass = 2131362760;
  
  public static final int txt_header = 2131362761;
  
  public static final int txt_header_top = 2131362762;
  
  public static final int txt_info = 2131362763;
  
  public static final int txt_lead_to_dargah = 2131362764;
  
  public static final int txt_main = 2131362765;
  
  public static final int txt_new_born = 2131362766;
  
  public static final int txt_number_to_word = 2131362767;
  
  public static final int txt_owner_card = 2131362768;
  
  public static final int txt_owner_card_name = 2131362769;
  
  public static final int txt_owner_card_number = 2131362770;
  
  public static final int txt_sub_date = 2131362771;
  
  public static final int txt_sub_tit = 2131362772;
  
  public static final int txt_sub_title = 2131362773;
  
  public static final int txt_title = 2131362774;
  
  public static final int txt_value = 2131362775;
  
  /**
   * ucrop, ucrop_frame and ucrop_photobox hold 2131362776 to 2131362778. The bare prefix again
   * sorts first.
   */
  public static final int ucrop = 2131362776;
  
  public static final int ucrop_frame = 2131362777;
  
  public static final int ucrop_photobox = 2131362778;
  
  public static final int unchecked = 2131362779;
  
  public static final int uniform = 2131362780;
  
  public static final int unlabeled = 2131362781;
  
  public static final int up = 2131362782;
  
  public static final int useLogo = 2131362783;
  
  public static final int user_tsp = 2131362784;
  
  public static final int user_tsp_ctc = 2131362785;
  
  /**
   * The 13 vehicle fragment names take 2131362786 to 2131362798. vehicle_party_navigation follows
   * at 2131362799 because '_' codes above every capital letter that follows "vehicle" in the other
   * names.
   */
  public static final int vehicleBodyDetailFragment = 2131362786;
  
  public static final int vehicleBodyDocumentFragment = 2131362787;
  
  public static final int vehicleBodyPreviewFragment = 2131362788;
  
  public static final int vehicleBodyResultFragment = 2131362789;
  
  public static final int vehicleIntroductionFragment = 2131362790;
  
  /**
   * vehiclePartyDetailFragment (2131362791) and vehiclePartyDetailFragment2 (2131362792) are
   * adjacent but separate. The same holds for the History and Result pairs below.
   */
  public static final int vehiclePartyDetailFragment = 2131362791;
  
  public static final int vehiclePartyDetailFragment2 = 2131362792;
  
  public static final int vehiclePartyDocumentFragment = 2131362793;
  
  public static final int vehiclePartyHistoryFragment = 2131362794;
  
  public static final int vehiclePartyHistoryFragment2 = 2131362795;
  
  public static final int vehiclePartyPreviewFragment = 2131362796;
  
  public static final int vehiclePartyResultFragment = 2131362797;
  
  public static final int vehiclePartyResultFragment2 = 2131362798;
  
  public static final int vehicle_party_navigation = 2131362799;
  
  public static final int verifyFragment = 2131362800;
  
  public static final int video_decoder_gl_surface_view = 2131362801;
  
  public static final int view = 2131362802;
  
  public static final int view1 = 2131362803;
  
  public static final int view3 = 2131362804;
  
  public static final int viewDetailWhenActive = 2131362805;
  
  public static final int viewForPayment = 2131362806;
  
  /**
   * viewPager (2131362807), view_pager (2131362810), viewpager (2131362811) and viewpagerr
   * (2131362812) are four distinct ids. Case, underscore and a doubled letter each make a new
   * field.
   */
  public static final int viewPager = 2131362807;
  
  public static final int view_offset_helper = 2131362808;
  
  public static final int view_overlay = 2131362809;
  
  public static final int view_pager = 2131362810;
  
  public static final int viewpager = 2131362811;
  
  public static final int viewpagerr = 2131362812;
  
  public static final int visible = 2131362813;
  
  /**
   * Value 2131362814 sits after visible and before voicePlayerView, even though the name begins
   * with 'e'. As with llEvratoContainer, the value follows the field's position in the list rather
   * than its sort position.
   */
  public static final int evrato = 2131362814;
  
  public static final int voicePlayerView = 2131362815;
  
  /**
   * vpEvratoViewPager, 2131362816, does fall where code order puts it, after voicePlayerView,
   * since "vp" sorts after "vo".
   */
  public static final int vpEvratoViewPager = 2131362816;
  
  public static final int when_playing = 2131362817;
  
  public static final int wide = 2131362818;
  
  public static final int widget_item = 2131362819;
  
  public static final int widget_item_container = 2131362820;
  
  public static final int widget_layout_main = 2131362821;
  
  public static final int widget_list = 2131362822;
  
  public static final int withText = 2131362823;
  
  /**
   * wrap and wrap_content are 2131362824 and 2131362825. The longer name is a separate id, not a
   * variant of wrap.
   */
  public static final int wrap = 2131362824;
  
  public static final int wrap_content = 2131362825;
  
  public static final int wrapper_controls = 2131362826;
  
  public static final int wrapper_reset_rotate = 2131362827;
  
  public static final int wrapper_rotate_by_angle = 2131362828;
  
  public static final int wrapper_states = 2131362829;
  
  /**
   * year and year_field close the list just before zoom, at 2131362830 and 2131362831.
   */
  public static final int year = 2131362830;
  
  public static final int year_field = 2131362831;
  
  /**
   * Highest value, 2131362832 = ALT + 1040. It is 16120815 below Integer.MAX_VALUE (2147483647),
   * so every id here is a positive int that fits without overflow.
   */
  public static final int zoom = 2131362832;
}
