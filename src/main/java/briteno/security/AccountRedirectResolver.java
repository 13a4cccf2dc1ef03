/*
 * Chooses the redirect target for each request by comparing the request's host and port with those
 * of the configured login GUI URL. The constructor computes the login GUI's authority once. Each
 * request's authority is normalized the same way, so default and omitted ports compare equal.
 */
package briteno.security;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class AccountRedirectResolver {

    private final String accountRedirectUrl;
    private final String loginGuiRedirectUrl;
    private final String loginGuiAuthority;

    public AccountRedirectResolver(@Value("${account_redirect_url}") String accountRedirectUrl,
                                   @Value("${login_gui_redirect_url:}") String loginGuiRedirectUrl) {
        this.accountRedirectUrl = accountRedirectUrl;
        this.loginGuiRedirectUrl = loginGuiRedirectUrl;
        // When login_gui_redirect_url is blank (its default is empty), the authority stays null.
        // URI.create throws on a malformed URL, which fails construction.
        this.loginGuiAuthority = StringUtils.hasText(loginGuiRedirectUrl) ? authority(URI.create(loginGuiRedirectUrl)) : null;
    }

    // Requests served on the login GUI's host are sent back to the login GUI, all others to the account URL
    public String resolve(HttpServletRequest request) {
        if (loginGuiAuthority == null) {
            return accountRedirectUrl;
        }
        // Host names compare case-insensitively, so "login.example.org:8443" matches a request to
        // LOGIN.example.org on port 8443.
        return loginGuiAuthority.equalsIgnoreCase(authority(request)) ? loginGuiRedirectUrl : accountRedirectUrl;
    }

    private String authority(HttpServletRequest request) {
        return authority(request.getServerName(), request.getServerPort(), request.getScheme());
    }

    private String authority(URI uri) {
        return authority(uri.getHost(), uri.getPort(), uri.getScheme());
    }

    // Host, with the port appended only when it is not the scheme's default
    private String authority(String host, int port, String scheme) {
        // A port of zero or less covers URI.getPort returning -1 when the URL has no explicit
        // port. For example, https on 443 yields "host", but on 8443 it yields "host:8443".
        boolean defaultPort = port <= 0
                || ("https".equalsIgnoreCase(scheme) && port == 443)
                || ("http".equalsIgnoreCase(scheme) && port == 80);
        return defaultPort ? host : host + ":" + port;
    }
}
