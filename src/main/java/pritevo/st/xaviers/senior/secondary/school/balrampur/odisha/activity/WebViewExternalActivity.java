package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity;

/**
 * Web page screen for pages outside the sign-in, such as the request-access page
 */
public class WebViewExternalActivity extends WebViewActivity {
}
