/*
 * Builder-configured factory that hands out a StorageImpl for a context and an EncryptorImpl for a
 * context and level. The builder's context and level go to the BaseBuilder constructor, and the
 * builder itself goes to the BaseFactory constructor.
 */
package com.oplus.sdp.factory;

import android.content.Context;

import com.oplus.sdp.base.BaseFactory;
import com.oplus.sdp.crypto2.BaseDialog;
import com.oplus.sdp.crypto2.BaseTask;
import com.oplus.sdp.impl.EncryptorImpl;
import com.oplus.sdp.impl.StorageImpl;

public class ServiceFactory extends BaseFactory {
    /**
     * Private, so instances come only from Builder.build.
     */
    private ServiceFactory(Builder builder) {
        super(builder);
    }

    @Override
    public BaseTask createStorage(Context context) {
        return new StorageImpl(context);
    }

    @Override
    public BaseDialog createSession(Context context, Integer level) {
        return new EncryptorImpl(context, level);
    }

    public static class Builder extends BaseFactory.BaseBuilder {
        public Builder(Context appContext, int level) {
            super(appContext, level);
        }

        public ServiceFactory build() {
            return new ServiceFactory(this);
        }

        /**
         * Returns this builder so that calls can be chained before build.
         */
        public Builder setLevel(int level) {
            super.configureLevel(level);
            return this;
        }
    }
}
