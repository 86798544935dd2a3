package com.dorvofen.phunpromo;

public final class R {
	public static final class string {
		public static final int crosspromo_about_err_facebook=2131165216;
		public static final int crosspromo_about_err_twitter=2131165217;
		public static final int crosspromo_about_facebookurl=2131165219;
		public static final int crosspromo_about_twitterurl=2131165220;
		public static final int crosspromo_info_title=2131165194;
		public static final int crosspromo_info_about_dorvofen=2131165199;
		public static final int crosspromo_info_about_company=2131165200;
		public static final int crosspromo_server_noservice=2131165189;
		public static final int crosspromo_info_update=2131165195;
		public static final int crosspromo_info_share=2131165196;
		public static final int crosspromo_info_rate_this_app=2131165197;
		public static final int crosspromo_info_send_feedback=2131165198;
		public static final int crosspromo_about_facebook=2131165212;
		public static final int crosspromo_about_twitter=2131165213;
		public static final int crosspromo_about_website=2131165214;
		public static final int crosspromo_about=2131165211;
		public static final int crosspromo_about_description=2131165215;
		public static final int crosspromo_share_email_send_mail=2131165223;
		public static final int crosspromo_more_app_share_moreapp=2131165222;
		public static final int crosspromo_setting_category=2131165221;
		public static final int crosspromo_info_free=2131165202;
		public static final int crosspromo_info_divider=2131165204;
		public static final int crosspromo_info_legal=2131165201;
		public static final int crosspromo_info_price=2131165203;
		public static final int crosspromo_legal_term_of_use=2131165205;
		public static final int crosspromo_legal_privacy_policy=2131165206;
		public static final int crosspromo_legal_copy_right=2131165207;
		public static final int crosspromo_menu_more_apps=2131165193;
		public static final int crosspromo_menu_about=2131165192;
		public static final int crosspromo_menu_settings=2131165191;
		public static final int crosspromo_menu_info=2131165190;
		public static final int crosspromo_server_services=2131165187;
		public static final int crosspromo_server_crosspromotionserver=2131165188;
		public static final int crosspromo_legal_TERMS_OF_USE_URL=2131165208;
		public static final int crosspromo_legal_PRIVACY_POLICY_URL=2131165209;
		public static final int crosspromo_legal_COPYRIGHT_URL=2131165210;
		public static final int crosspromo_about_err_website=2131165218;
		public static final int crosspromo_facebookurl=2131165227;
		public static final int crosspromo_twitterurl=2131165228;
		public static final int crosspromo_share_subject=2131165224;
		public static final int crosspromo_share_body1=2131165225;
		public static final int crosspromo_share_body2=2131165226;
		public static final int crosspromo_share_emailSendMail=2131165229;
	}
}
