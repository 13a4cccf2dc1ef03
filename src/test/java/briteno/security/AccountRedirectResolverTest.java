/*
 * Checks AccountRedirectResolver in a minimal Spring context: each test adds a
 * login_gui_redirect_url value to the shared account URL, gets the resolver bean, and asserts
 * which URL a mock request resolves to, or that startup fails.
 */
package briteno.security;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;

class AccountRedirectResolverTest {

    private static final String ACCOUNT = "https://account.example.org/";
    private static final String LOGIN = "https://login.example.org/login";

    /**
     * Each test derives its own runner from this one, so the account URL is always set and only
     * the login URL varies.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(AccountRedirectResolver.class)
            .withPropertyValues("account_redirect_url=" + ACCOUNT);

    /**
     * Builds a request with only the scheme, host and port, the fields these tests vary.
     */
    private static MockHttpServletRequest request(String scheme, String host, int port) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setScheme(scheme);
        request.setServerName(host);
        request.setServerPort(port);
        return request;
    }

    @Test
    void loginGuiHostAndPortGetLoginUrl() {
        runner.withPropertyValues("login_gui_redirect_url=" + LOGIN).run(context -> {
            AccountRedirectResolver resolver = context.getBean(AccountRedirectResolver.class);
            // The host matches regardless of case, and 443 is expected to match the https login
            // URL, which names no port; the next three lines each change the port or the host and
            // fall back to the account URL.
            assertThat(resolver.resolve(request("https", "LOGIN.example.org", 443))).isEqualTo(LOGIN);
            assertThat(resolver.resolve(request("https", "login.example.org", 8443))).isEqualTo(ACCOUNT);
            assertThat(resolver.resolve(request("https", "login.example.org", 80))).isEqualTo(ACCOUNT);
            assertThat(resolver.resolve(request("https", "other.example.org", 443))).isEqualTo(ACCOUNT);
        });
    }

    @Test
    void blankLoginUrlGetsAccountUrl() {
        // A login URL of only whitespace is treated as unset.
        runner.withPropertyValues("login_gui_redirect_url= ").run(context -> assertThat(context
                .getBean(AccountRedirectResolver.class).resolve(request("https", "login.example.org", 443)))
                .isEqualTo(ACCOUNT));
    }

    @Test
    void malformedLoginUrlFailsStartup() {
        // The space in the host makes the URL invalid, so the context is expected to fail instead
        // of resolving anything.
        runner.withPropertyValues("login_gui_redirect_url=http://bad host/")
                .run(context -> assertThat(context).hasFailed());
    }
}
