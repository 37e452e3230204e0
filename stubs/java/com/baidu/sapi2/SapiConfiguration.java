// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Settings given to SapiAccountManager.init. The login page reads the social sign-ins, the skin
// and whether the app draws the title bar; the product line (tpl) goes into the stoken.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fields are final and set only from a Builder: build() copies each builder field and takes
 * its own unmodifiable copy of the fast-login list, so later builder calls leave a built
 * configuration unchanged. The builder starts at Domain.DOMAIN_ONLINE and
 * LoginShareStrategy.DISABLED, and a null passed to setRuntimeEnvironment or initialShareStrategy
 * keeps the current value.
 */
public final class SapiConfiguration {

    final Context context;
    final String tpl;
    final String appId;
    final String appSignKey;
    final List<FastLoginFeature> fastLoginFeatures;
    final Domain environment;
    final LoginShareStrategy loginShareStrategy;
    final boolean customActionBar;
    final SmsLoginConfig smsLoginConfig;
    final String skin;
    final boolean debug;

    private SapiConfiguration(Builder builder) {
        context = builder.context;
        tpl = builder.tpl;
        appId = builder.appId;
        appSignKey = builder.appSignKey;
        fastLoginFeatures = Collections.unmodifiableList(new ArrayList<FastLoginFeature>(builder.fastLoginFeatures));
        environment = builder.environment;
        loginShareStrategy = builder.loginShareStrategy;
        customActionBar = builder.customActionBar;
        smsLoginConfig = builder.smsLoginConfig;
        skin = builder.skin;
        debug = builder.debug;
    }

    /**
     * The stand-in has no SMS sign-in, so the switches are only kept.
     */
    public static class SmsLoginConfig {
        final Switch[] switches;

        public SmsLoginConfig(Switch first, Switch second, Switch third) {
            switches = new Switch[] {first, second, third};
        }
    }

    public static class Builder {
        private final Context context;
        private String tpl;
        private String appId;
        private String appSignKey;
        private final List<FastLoginFeature> fastLoginFeatures = new ArrayList<FastLoginFeature>();
        private Domain environment = Domain.DOMAIN_ONLINE;
        private LoginShareStrategy loginShareStrategy = LoginShareStrategy.DISABLED;
        private boolean customActionBar;
        private SmsLoginConfig smsLoginConfig;
        private String skin;
        private boolean debug;

        public Builder(Context context) {
            // The application context, so the configuration holds no activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            this.tpl = tpl;
            this.appId = appId;
            this.appSignKey = appSignKey;
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            fastLoginFeatures.clear();
            if (features != null) {
                fastLoginFeatures.addAll(Arrays.asList(features));
            }
            return this;
        }

        public Builder setRuntimeEnvironment(Domain environment) {
            if (environment != null) {
                this.environment = environment;
            }
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            if (strategy != null) {
                loginShareStrategy = strategy;
            }
            return this;
        }

        public Builder customActionBar(boolean customActionBar) {
            this.customActionBar = customActionBar;
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            smsLoginConfig = config;
            return this;
        }

        /**
         * A style sheet URL linked from every page.
         */
        public Builder skin(String skin) {
            this.skin = skin;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
