/*
 * Wires the library into a Guice injector and walks one user through a two-step login, printing
 * each outcome. main first fails a password, then gets a verification requirement, answers it with
 * a code computed from the user's one-time password secret and receives a token. request then
 * builds the per-request SecurityContext with and without that token. The authenticator is a
 * singleton shared by the token provider and main, so the code main computes matches the secret
 * that verify checks. A last step shows a provider over NoAuthenticator refusing the same login.
 */
package nl.calbelix.security.auth.core;

import com.bastiaanjansen.otp.TOTPGenerator;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import dev.resteasy.guice.RequestScoped;
import dev.resteasy.guice.ext.RequestScopeModule;

import jakarta.inject.Provider;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MultivaluedHashMap;

import java.net.URI;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import nl.calbelix.core.settings.Settings;
import nl.calbelix.security.auth.core.authorization.AuthorizationTokenProvider;
import nl.calbelix.security.auth.core.authorization.Credentials;
import nl.calbelix.security.auth.core.authorization.JwtAuthorizationTokenProvider;
import nl.calbelix.security.auth.core.authorization.OneTimePasswordService;
import nl.calbelix.security.auth.core.claims.Authenticator;
import nl.calbelix.security.auth.core.claims.Claims;
import nl.calbelix.security.auth.core.claims.ClaimsBuilder;
import nl.calbelix.security.auth.core.claims.NoAuthenticator;
import nl.calbelix.security.auth.core.contexts.ClaimsBasedSecurityContext;
import nl.calbelix.security.auth.core.contexts.GuestSecurityContext;
import nl.calbelix.security.auth.core.contexts.RealmProvider;
import nl.calbelix.security.auth.core.contexts.SecurityContext;
import nl.calbelix.security.auth.core.exceptions.AbstractAuthenticationFailedException;
import nl.calbelix.security.auth.core.exceptions.InvalidCredentialException;
import nl.calbelix.security.auth.core.exceptions.InvalidTokenException;
import nl.calbelix.security.auth.core.exceptions.VerificationRequiredException;
import nl.calbelix.security.auth.core.hashing.BcryptPasswordHashService;
import nl.calbelix.security.auth.core.hashing.BcryptSettings;
import nl.calbelix.security.auth.core.hashing.PasswordHashService;
import nl.calbelix.security.auth.core.verification.Verification;
import nl.calbelix.security.auth.core.verification.VerificationMethod;
import nl.calbelix.security.auth.core.verification.VerificationService;

import org.jboss.resteasy.core.ResteasyContext;
import org.jboss.resteasy.specimpl.ResteasyHttpHeaders;

/**
 * A short example of a service that wires this library with Guice: a login with a password and a
 * one-time password, then requests with and without the token it gives.
 */
public final class Example {

    /**
     * Realm written into the verification token; verify copies it from that token into the final
     * claims.
     */
    private static final String REALM = "acme";

    /**
     * Prefix of the Authorization header; securityContext removes its length, seven characters, to
     * get the bare token.
     */
    private static final String BEARER = "Bearer ";

    /**
     * The example's own authenticator over one in-memory user, alice, who needs a second factor.
     */
    @Singleton
    static class OneUserAuthenticator implements Authenticator {

        private final PasswordHashService passwordHashService;

        private final OneTimePasswordService oneTimePasswordService;

        /**
         * Resolved through the provider on each call rather than once at construction.
         */
        private final Provider<VerificationService> verificationService;

        private final String passwordHash;

        private final String otpSecret;

        @Inject
        OneUserAuthenticator(
                final PasswordHashService passwordHashService,
                final OneTimePasswordService oneTimePasswordService,
                final Provider<VerificationService> verificationService
        ) {
            this.passwordHashService = passwordHashService;
            this.oneTimePasswordService = oneTimePasswordService;
            this.verificationService = verificationService;
            // Hashed once per instance; as the class is a singleton, each login is checked against
            // this one hash.
            this.passwordHash = passwordHashService.hashPassword("correct horse");
            // The one-time password secret lives only in this instance, and enroll and verify both
            // read it.
            this.otpSecret = oneTimePasswordService.generateSecret();
        }

        /**
         * Builds the otpauth URI that an authenticator app would use to enroll alice with this
         * instance's secret.
         */
        URI enroll() throws Exception {
            return oneTimePasswordService.generateUri(otpSecret, "alice", "Example");
        }

        @Override
        public Claims authenticate(final Credentials credentials)
                throws AbstractAuthenticationFailedException {
            // An unknown name and a wrong password throw the same exception, so the caller cannot
            // tell which one failed.
            if (!"alice".equals(credentials.getName())
                    || !passwordHashService.verifyPassword(credentials.getSecret(), passwordHash)) {
                throw new InvalidCredentialException();
            }
            // A correct password never yields claims here: it always throws, carrying a
            // verification token for the realm and alice that the caller must send back inside a
            // Verification.
            throw new VerificationRequiredException(verificationService.get().generateToken(REALM, "alice"),
                    Set.of(VerificationMethod.OTP_AUTHENTICATOR));
        }

        @Override
        public Claims verify(final Verification verification) throws AbstractAuthenticationFailedException {
            // The token is parsed first, so a bad token fails before the method or code is
            // checked; realm and subject come from the token, not from the caller.
            final Claims claims = verificationService.get().parseToken(verification.getToken());
            if (verification.getMethod() != VerificationMethod.OTP_AUTHENTICATOR
                    || !oneTimePasswordService.validate(otpSecret, verification.getCode())) {
                throw new InvalidCredentialException();
            }
            // The claims record both factors and mark administrator; the token provider then caps
            // their expiry and signs them.
            return ClaimsBuilder.forRealm(claims.getRealm())
                    .withSubject(claims.getSubject())
                    .withAuthMethods("password", verification.getMethod().toString())
                    .asAdministrator()
                    .build();
        }
    }

    /**
     * The service's bindings: the library's classes, its authenticator and a context per request.
     */
    static class ServiceModule extends AbstractModule {

        @Override
        protected void configure() {
            // The signing secret is a fresh random UUID on each run, so a token from one run does
            // not parse in the next.
            final Properties properties = new Properties();
            properties.setProperty(BcryptSettings.KEY_ROUNDS, "10");
            properties.setProperty(JwtAuthorizationTokenProvider.KEY_SECRET, UUID.randomUUID().toString());
            bind(Settings.class).toInstance(new Settings(properties));
            bind(PasswordHashService.class).to(BcryptPasswordHashService.class);
            bind(AuthorizationTokenProvider.class).to(JwtAuthorizationTokenProvider.class);
            // OneUserAuthenticator is a @Singleton, so this binding and main's direct lookup of
            // OneUserAuthenticator return the same instance and share its OTP secret.
            bind(Authenticator.class).to(OneUserAuthenticator.class);
            bind(String.class).annotatedWith(Names.named("realm")).toProvider(RealmProvider.class);
        }

        /**
         * Request-scoped, so the header is read and the token parsed once per request scope.
         */
        @Provides
        @RequestScoped
        SecurityContext securityContext(final HttpHeaders headers, final AuthorizationTokenProvider provider)
                throws InvalidTokenException {
            final String authorization = headers.getHeaderString(HttpHeaders.AUTHORIZATION);
            // Without the header the request is a guest in realm public with locale en, and no
            // token is checked.
            if (authorization == null) {
                return new GuestSecurityContext("public", "en");
            }
            // The prefix is removed by length without being compared, so whatever the first seven
            // characters are, they are dropped.
            final String token = authorization.substring(BEARER.length());
            // A bad token makes parseToken throw InvalidTokenException out of this provider method
            // instead of falling back to a guest.
            return new ClaimsBasedSecurityContext(provider.parseToken(token));
        }
    }

    private Example() {
    }

    /**
     * Runs the example.
     *
     * @param args Not used.
     *
     * @throws Exception If a step fails unexpectedly.
     */
    public static void main(final String[] args) throws Exception {
        // RequestScopeModule supplies the scope that the @RequestScoped securityContext binding
        // needs.
        final Injector injector = Guice.createInjector(new RequestScopeModule(), new ServiceModule());
        final AuthorizationTokenProvider provider = injector.getInstance(AuthorizationTokenProvider.class);

        try {
            provider.authenticateAndGenerateToken(new Credentials("alice", "wrong"));
        } catch (InvalidCredentialException e) {
            System.out.println("1. wrong password: refused with " + e.getClass().getSimpleName());
        }

        // Stays null if step 2 returns without throwing, in which case step 3 sends a null token.
        String verificationToken = null;
        try {
            provider.authenticateAndGenerateToken(new Credentials("alice", "correct horse"));
        } catch (VerificationRequiredException e) {
            // This token is what verify parses later; the whole requirement is printed as JSON
            // with Jackson.
            verificationToken = e.getRequirement().getToken();
            System.out.println("2. right password: a second factor is required: "
                    + new ObjectMapper().writeValueAsString(e.getRequirement()));
        }

        // The URI carries the same secret that verify checks, so the code TOTPGenerator computes
        // from it now is accepted.
        final URI uri = injector.getInstance(OneUserAuthenticator.class).enroll();
        final String code = TOTPGenerator.fromURI(uri).now();
        // Returns the signed token built from the claims that verify produced.
        final String token = provider.verifyAndGenerateToken(
                new Verification(verificationToken, VerificationMethod.OTP_AUTHENTICATOR, code));
        System.out.println("3. second factor, code " + code + " from the " + uri.getScheme()
                + " URI: token " + token);

        request(injector, "4. request with the token", BEARER + token);
        request(injector, "5. request without a token", null);

        try {
            // Built directly, reusing only the injector's settings; NoAuthenticator refuses the
            // correct password too, which step 6 reports.
            new JwtAuthorizationTokenProvider(new NoAuthenticator(), injector.getInstance(Settings.class))
                    .authenticateAndGenerateToken(new Credentials("alice", "correct horse"));
        } catch (AbstractAuthenticationFailedException e) {
            System.out.println("6. NoAuthenticator: refused with " + e.getClass().getSimpleName());
        }
    }

    private static void request(final Injector injector, final String title, final String authorization) {
        // Opens a fresh context level so each call has its own request scope; the finally block
        // removes it even when a lookup throws.
        ResteasyContext.pushContextDataMap(new HashMap<>());
        try {
            final MultivaluedHashMap<String, String> headers = new MultivaluedHashMap<>();
            if (authorization != null) {
                headers.putSingle(HttpHeaders.AUTHORIZATION, authorization);
            }
            // The request-scoped securityContext reads HttpHeaders from this pushed context; with
            // no Authorization entry getHeaderString yields null and the guest branch is taken.
            ResteasyContext.pushContext(HttpHeaders.class, new ResteasyHttpHeaders(headers));
            final SecurityContext context = injector.getInstance(SecurityContext.class);
            // The realm comes from RealmProvider within the same request context as the security
            // context.
            final String realm = injector.getInstance(Key.get(String.class, Names.named("realm")));
            System.out.println(title + ": subject " + context.getCredentialName().orElse("(guest)")
                    + ", guest " + context.isGuest() + ", roles " + context.getRoles()
                    + ", administrator " + context.isAdministrator() + ", realm " + realm);
        } finally {
            ResteasyContext.removeContextDataLevel();
        }
    }
}
