/*
 * Runs a Spring Boot web application whose root endpoint sends the client to whatever URL the
 * injected resolver picks for the incoming request.
 */
package briteno.security;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.view.RedirectView;

// Example host application: GET / redirects to the resolver's choice
@SpringBootApplication
@RestController
public class RedirectExample {

    private final AccountRedirectResolver resolver;

    public RedirectExample(AccountRedirectResolver resolver) {
        this.resolver = resolver;
    }

    @GetMapping("/")
    public RedirectView redirect(HttpServletRequest request) {
        // The target is resolved from each request, so it can differ by host and port.
        return new RedirectView(resolver.resolve(request));
    }

    public static void main(String[] args) {
        SpringApplication.run(RedirectExample.class, args);
    }
}
