package com.oplus.sdp.filetransfer;

import com.oplus.sdp.el.h;
import com.oplus.sdp.hl.d;
import com.oplus.sdp.hl.e;
import com.oplus.sdp.hl.f;
import com.oplus.sdp.ik.r;
import com.oplus.sdp.ik.y;
import com.oplus.sdp.il.d0;
import com.oplus.sdp.il.i1;
import com.oplus.sdp.il.m1;
import com.oplus.sdp.il.v;
import com.oplus.sdp.il.y0;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * @description:接续消息
 */
@h
public final class DocsContinuationMsg {
    public static final DocsContinuationMsgCompanion Companion = new DocsContinuationMsgCompanion(null);

    private final String appId;
    private int category;
    private String extraQuery;
    private String actionBtnLabel;
    private final String id;
    private boolean isEmphasize;
    private String msg;
    private String pagePath;
    private int action;
    private int type;

    public static final class DocsContinuationMsgCompanion {
        private DocsContinuationMsgCompanion() {
        }

        public DocsContinuationMsgCompanion(r marker) {
            this();
        }

        public final com.oplus.sdp.el.c<DocsContinuationMsg> serializer() {
            return DocsContinuationMsgSerializer.INSTANCE;
        }
    }

    /**
     * Element indices 0–9 are id, appId, isEmphasize, category, type, msg, action, actionBtnLabel,
     * pagePath and extraQuery. The descriptor, e(), d() and writeSelf all depend on this order.
     */
    public static final class DocsContinuationMsgSerializer implements v<DocsContinuationMsg> {
        public static final DocsContinuationMsgSerializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            DocsContinuationMsgSerializer docsContinuationMsgSerializer = new DocsContinuationMsgSerializer();
            INSTANCE = docsContinuationMsgSerializer;
            // The serial name is independent of this class's package, so renaming the class does
            // not change it.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.oplus.owork.service.msgsync.DocsContinuationMsg", docsContinuationMsgSerializer, 10);
            // The elements listed with false, id and actionBtnLabel, are the bits of 129 tested in
            // the seen constructor. actionBtnLabel is therefore needed in every input, even though
            // its value may be null.
            pluginGeneratedSerialDescriptor.l("id", false);
            pluginGeneratedSerialDescriptor.l("appId", true);
            pluginGeneratedSerialDescriptor.l("isEmphasize", true);
            pluginGeneratedSerialDescriptor.l("category", true);
            pluginGeneratedSerialDescriptor.l("type", true);
            pluginGeneratedSerialDescriptor.l("msg", true);
            pluginGeneratedSerialDescriptor.l("action", true);
            pluginGeneratedSerialDescriptor.l("actionBtnLabel", false);
            pluginGeneratedSerialDescriptor.l("pagePath", true);
            pluginGeneratedSerialDescriptor.l("extraQuery", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private DocsContinuationMsgSerializer() {
        }

        @Override
        public SerialDescriptor a() {
            return descriptor;
        }

        @Override
        public com.oplus.sdp.el.c<?>[] b() {
            return v.a.a(this);
        }

        @Override
        public com.oplus.sdp.el.c<?>[] e() {
            // Slots 7 (actionBtnLabel) and 9 (extraQuery) are wrapped by fl.a.t. They are the only
            // string fields read through input.e and written through output.t. msg and pagePath
            // (slots 5 and 8) use the plain string serializer.
            com.oplus.sdp.el.c<?>[] serializers = new com.oplus.sdp.el.c[10];
            m1 stringSerializer = m1.a;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[2] = com.oplus.sdp.il.h.a_4;
            d0 intSerializer = d0.a;
            serializers[3] = intSerializer;
            serializers[4] = intSerializer;
            serializers[5] = stringSerializer;
            serializers[6] = intSerializer;
            serializers[7] = com.oplus.sdp.fl.a.t(stringSerializer);
            serializers[8] = stringSerializer;
            serializers[9] = com.oplus.sdp.fl.a.t(stringSerializer);
            return serializers;
        }

        @Override
        public DocsContinuationMsg d(e decoder) {
            y.f(decoder, "decoder");
            SerialDescriptor desc = a();
            com.oplus.sdp.hl.c input = decoder.c(desc);
            int seen = 0;
            String appId;
            Object actionBtnLabel;
            Object extraQuery;
            int action;
            String msg;
            int category;
            String pagePath;
            int type;
            boolean isEmphasize;
            String id;
            // All ten elements are read in index order, and seen becomes 1023 (bits 0–9), so no
            // default applies.
            if (input.y()) {
                id = input.u(desc, 0);
                appId = input.u(desc, 1);
                isEmphasize = input.t(desc, 2);
                category = input.m(desc, 3);
                type = input.m(desc, 4);
                msg = input.u(desc, 5);
                action = input.m(desc, 6);
                m1 stringSerializer = m1.a;
                actionBtnLabel = input.e(desc, 7, stringSerializer, null);
                pagePath = input.u(desc, 8);
                extraQuery = input.e(desc, 9, stringSerializer, null);
                seen = 1023;
            } else {
                boolean reading = true;
                extraQuery = null;
                actionBtnLabel = null;
                id = null;
                appId = null;
                msg = null;
                pagePath = null;
                action = 0;
                category = 0;
                type = 0;
                isEmphasize = false;
                // Elements arrive in any order, each setting bit 1 << index, and -1 ends the loop.
                // Elements that never arrive get their defaults in the constructor.
                while (reading) {
                    int index = input.x(desc);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            id = input.u(desc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            appId = input.u(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            isEmphasize = input.t(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            category = input.m(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            type = input.m(desc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            msg = input.u(desc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            action = input.m(desc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            actionBtnLabel = input.e(desc, 7, m1.a, actionBtnLabel);
                            seen |= 128;
                            break;
                        case 8:
                            pagePath = input.u(desc, 8);
                            seen |= 256;
                            break;
                        case 9:
                            extraQuery = input.e(desc, 9, m1.a, extraQuery);
                            seen |= 512;
                            break;
                        default:
                            // An index outside 0–9 aborts the decode instead of being skipped.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.b(desc);
            return new DocsContinuationMsg(seen, id, appId, isEmphasize, category, type, msg, action, (String) actionBtnLabel, pagePath, (String) extraQuery, null);
        }

        @Override
        public void c(f encoder, DocsContinuationMsg value) {
            y.f(encoder, "encoder");
            y.f(value, "value");
            SerialDescriptor desc = a();
            d output = encoder.c(desc);
            DocsContinuationMsg.writeSelf(value, output, desc);
            output.b(desc);
        }
    }

    /**
     * Decoder-side constructor. seen holds bit 1 << n for every element index n that was read.
     */
    public DocsContinuationMsg(int seen, String id, String appId, boolean isEmphasize, int category, int type, String msg, int action, String actionBtnLabel, String pagePath, String extraQuery, i1 marker) {
        // 129 = 1+128, the bits of id and actionBtnLabel. For example, seen 1 (only id) fails this
        // test.
        if (129 != (seen & 129)) {
            y0.a(seen, 129, DocsContinuationMsgSerializer.INSTANCE.a());
        }
        // id and actionBtnLabel are assigned without a bit test; only the check above covers them.
        this.id = id;
        // Defaults for absent elements are appId "file", isEmphasize false, category 1, type 1,
        // msg "", action 1, pagePath "work" and extraQuery null. These must match the mask
        // constructor and writeSelf.
        if ((seen & 2) == 0) {
            this.appId = "file";
        } else {
            this.appId = appId;
        }
        if ((seen & 4) == 0) {
            this.isEmphasize = false;
        } else {
            this.isEmphasize = isEmphasize;
        }
        if ((seen & 8) == 0) {
            this.category = 1;
        } else {
            this.category = category;
        }
        if ((seen & 16) == 0) {
            this.type = 1;
        } else {
            this.type = type;
        }
        if ((seen & 32) == 0) {
            this.msg = "";
        } else {
            this.msg = msg;
        }
        if ((seen & 64) == 0) {
            this.action = 1;
        } else {
            this.action = action;
        }
        this.actionBtnLabel = actionBtnLabel;
        if ((seen & 256) == 0) {
            this.pagePath = "work";
        } else {
            this.pagePath = pagePath;
        }
        if ((seen & 512) == 0) {
            this.extraQuery = null;
        } else {
            this.extraQuery = extraQuery;
        }
    }

    /**
     * id and actionBtnLabel are always written. Every other field is omitted while it equals its
     * default, unless output.w returns true for its index. The seen constructor supplies those
     * defaults on read.
     */
    public static final void writeSelf(DocsContinuationMsg self, d output, SerialDescriptor serialDesc) {
        y.f(self, "self");
        y.f(output, "output");
        y.f(serialDesc, "serialDesc");
        output.s(serialDesc, 0, self.id);
        if (output.w(serialDesc, 1) || !y.a(self.appId, "file")) {
            output.s(serialDesc, 1, self.appId);
        }
        if (output.w(serialDesc, 2) || self.isEmphasize) {
            output.r(serialDesc, 2, self.isEmphasize);
        }
        if (output.w(serialDesc, 3) || self.category != 1) {
            output.q(serialDesc, 3, self.category);
        }
        if (output.w(serialDesc, 4) || self.type != 1) {
            output.q(serialDesc, 4, self.type);
        }
        if (output.w(serialDesc, 5) || !y.a(self.msg, "")) {
            output.s(serialDesc, 5, self.msg);
        }
        if (output.w(serialDesc, 6) || self.action != 1) {
            output.q(serialDesc, 6, self.action);
        }
        m1 stringSerializer = m1.a;
        // actionBtnLabel is written every time, null included, since reading has no default for
        // it.
        output.t(serialDesc, 7, stringSerializer, self.actionBtnLabel);
        if (output.w(serialDesc, 8) || !y.a(self.pagePath, "work")) {
            output.s(serialDesc, 8, self.pagePath);
        }
        if (output.w(serialDesc, 9) || self.extraQuery != null) {
            output.t(serialDesc, 9, stringSerializer, self.extraQuery);
        }
    }

    public final String getId() {
        return this.id;
    }

    public DocsContinuationMsg(String id, String appId, boolean isEmphasize, int category, int type, String msg, int action, String actionBtnLabel, String pagePath, String extraQuery) {
        y.f(id, "id");
        y.f(appId, "appId");
        y.f(msg, "msg");
        y.f(pagePath, "pagePath");
        this.id = id;
        this.appId = appId;
        this.isEmphasize = isEmphasize;
        this.category = category;
        this.type = type;
        this.msg = msg;
        this.action = action;
        this.actionBtnLabel = actionBtnLabel;
        this.pagePath = pagePath;
        this.extraQuery = extraQuery;
    }

    public DocsContinuationMsg(String id, String appId, boolean isEmphasize, int category, int type, String msg, int action, String actionBtnLabel, String pagePath, String extraQuery, int mask, r marker) {
        // Bit 2 defaults appId, 4 isEmphasize, 8 category, 16 type, 32 msg, 64 action, 256
        // pagePath and 512 extraQuery. There is no bit for id (1) or actionBtnLabel (128),
        // matching the required mask 129.
        this(id, (mask & 2) != 0 ? "file" : appId, (mask & 4) != 0 ? false : isEmphasize, (mask & 8) != 0 ? 1 : category, (mask & 16) != 0 ? 1 : type, (mask & 32) != 0 ? "" : msg, (mask & 64) != 0 ? 1 : action, actionBtnLabel, (mask & 256) != 0 ? "work" : pagePath, (mask & 512) != 0 ? null : extraQuery);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DocsContinuationMsg)) {
            return false;
        }
        DocsContinuationMsg docsContinuationMsg = (DocsContinuationMsg) other;
        return y.a(this.id, docsContinuationMsg.id) && y.a(this.appId, docsContinuationMsg.appId) && this.isEmphasize == docsContinuationMsg.isEmphasize && this.category == docsContinuationMsg.category && this.type == docsContinuationMsg.type && y.a(this.msg, docsContinuationMsg.msg) && this.action == docsContinuationMsg.action && y.a(this.actionBtnLabel, docsContinuationMsg.actionBtnLabel) && y.a(this.pagePath, docsContinuationMsg.pagePath) && y.a(this.extraQuery, docsContinuationMsg.extraQuery);
    }

    @Override
    public int hashCode() {
        // id, appId, msg and pagePath are dereferenced directly, so hashCode needs them non-null.
        // A null actionBtnLabel or extraQuery hashes to 0.
        int hash = ((this.id.hashCode() * 31) + this.appId.hashCode()) * 31;
        return ((((((((((((((hash + (this.isEmphasize ? 1 : 0)) * 31) + Integer.hashCode(this.category)) * 31) + Integer.hashCode(this.type)) * 31) + this.msg.hashCode()) * 31) + Integer.hashCode(this.action)) * 31) + (this.actionBtnLabel == null ? 0 : this.actionBtnLabel.hashCode())) * 31) + this.pagePath.hashCode()) * 31) + (this.extraQuery != null ? this.extraQuery.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DocsContinuationMsg(id=" + this.id + ", appId=" + this.appId + ", isEmphasize=" + this.isEmphasize + ", category=" + this.category + ", type=" + this.type + ", msg=" + this.msg + ", action=" + this.action + ", actionBtnLabel=" + this.actionBtnLabel + ", pagePath=" + this.pagePath + ", extraQuery=" + this.extraQuery + ")";
    }
}
