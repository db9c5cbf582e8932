// Stand-in for the Umeng social SDK's Sina sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(0x5301);
    }
}
