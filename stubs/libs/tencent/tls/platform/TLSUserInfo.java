// Stand-in for Tencent TLS's TLSUserInfo (not served by Maven Central): the account a TLS login was
// made with.
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;
}
