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
 * @description:异步操作消息
 */
@h
public final class AsyncOperationMsg {
    public static final AsyncOperationMsgCompanion Companion = new AsyncOperationMsgCompanion(null);

    private final String appId;
    private final int category;
    private final String id;
    private final String operation;
    private String source;
    private final int state;
    private String target;

    public static final class AsyncOperationMsgCompanion {
        private AsyncOperationMsgCompanion() {
        }

        public AsyncOperationMsgCompanion(r marker) {
            this();
        }

        public final com.oplus.sdp.el.c<AsyncOperationMsg> serializer() {
            return AsyncOperationMsgSerializer.INSTANCE;
        }
    }

    /**
     * Element indices 0–6 are id, appId, category, operation, source, target and state. The
     * descriptor, e(), d() and writeSelf all use these numbers, so any reordering or insertion has
     * to be made in all four at once.
     */
    public static final class AsyncOperationMsgSerializer implements v<AsyncOperationMsg> {
        public static final AsyncOperationMsgSerializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            AsyncOperationMsgSerializer asyncOperationMsgSerializer = new AsyncOperationMsgSerializer();
            INSTANCE = asyncOperationMsgSerializer;
            // The serial name is independent of this class's package. Moving or renaming the class
            // leaves the descriptor name unchanged.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.oplus.owork.service.msgsync.AsyncOperationMsg", asyncOperationMsgSerializer, 7);
            // The elements listed with false (id, operation, state) are exactly the bits of 73
            // tested in the seen constructor. Keep the two in step.
            pluginGeneratedSerialDescriptor.l("id", false);
            pluginGeneratedSerialDescriptor.l("appId", true);
            pluginGeneratedSerialDescriptor.l("category", true);
            pluginGeneratedSerialDescriptor.l("operation", false);
            pluginGeneratedSerialDescriptor.l("source", true);
            pluginGeneratedSerialDescriptor.l("target", true);
            pluginGeneratedSerialDescriptor.l("state", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private AsyncOperationMsgSerializer() {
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
            // There is one serializer per element index. Slots 4 and 5 are wrapped by fl.a.t and
            // belong to source and target, which default to null.
            com.oplus.sdp.el.c<?>[] serializers = new com.oplus.sdp.el.c[7];
            m1 stringSerializer = m1.a;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            d0 intSerializer = d0.a;
            serializers[2] = intSerializer;
            serializers[3] = stringSerializer;
            serializers[4] = com.oplus.sdp.fl.a.t(stringSerializer);
            serializers[5] = com.oplus.sdp.fl.a.t(stringSerializer);
            serializers[6] = intSerializer;
            return serializers;
        }

        @Override
        public AsyncOperationMsg d(e decoder) {
            y.f(decoder, "decoder");
            SerialDescriptor desc = a();
            com.oplus.sdp.hl.c input = decoder.c(desc);
            Object source;
            Object target;
            String id;
            int state;
            String operation;
            int category;
            String appId;
            int seen;
            // In this branch all seven elements are read in index order. seen becomes 127 (bits 1
            // through 64), so no constructor default applies.
            if (input.y()) {
                id = input.u(desc, 0);
                appId = input.u(desc, 1);
                category = input.m(desc, 2);
                operation = input.u(desc, 3);
                m1 stringSerializer = m1.a;
                source = input.e(desc, 4, stringSerializer, null);
                target = input.e(desc, 5, stringSerializer, null);
                state = input.m(desc, 6);
                seen = 127;
            } else {
                boolean reading = true;
                id = null;
                appId = null;
                operation = null;
                source = null;
                state = 0;
                seen = 0;
                category = 0;
                target = null;
                // Elements arrive in any order, and each one read sets bit 1 << index in seen;
                // index -1 ends the loop. An element that never arrives leaves its bit clear and
                // gets its default in the constructor.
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
                            category = input.m(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            operation = input.u(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            source = input.e(desc, 4, m1.a, source);
                            seen |= 16;
                            break;
                        case 5:
                            target = input.e(desc, 5, m1.a, target);
                            seen |= 32;
                            break;
                        case 6:
                            state = input.m(desc, 6);
                            seen |= 64;
                            break;
                        default:
                            // An index outside 0–6 ends the whole decode with an exception rather
                            // than being skipped.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.b(desc);
            return new AsyncOperationMsg(seen, id, appId, category, operation, (String) source, (String) target, state, null);
        }

        @Override
        public void c(f encoder, AsyncOperationMsg value) {
            y.f(encoder, "encoder");
            y.f(value, "value");
            SerialDescriptor desc = a();
            d output = encoder.c(desc);
            AsyncOperationMsg.writeSelf(value, output, desc);
            output.b(desc);
        }
    }

    /**
     * Decoder-side constructor. seen carries bit 1 << n for each element index n that was present.
     */
    public AsyncOperationMsg(int seen, String id, String appId, int category, String operation, String source, String target, int state, i1 marker) {
        // 73 = 1+8+64, the bits of id, operation and state. For example, seen 9 (id and operation,
        // no state) fails this test, and y0.a is given seen, 73 and the descriptor.
        if (73 != (seen & 73)) {
            y0.a(seen, 73, AsyncOperationMsgSerializer.INSTANCE.a());
        }
        // id, operation and state are assigned without a bit test; only the check above covers
        // them.
        this.id = id;
        // Absent elements take the same defaults used by the mask constructor and writeSelf: appId
        // "file", category 3, and null for source and target.
        if ((seen & 2) == 0) {
            this.appId = "file";
        } else {
            this.appId = appId;
        }
        if ((seen & 4) == 0) {
            this.category = 3;
        } else {
            this.category = category;
        }
        this.operation = operation;
        if ((seen & 16) == 0) {
            this.source = null;
        } else {
            this.source = source;
        }
        if ((seen & 32) == 0) {
            this.target = null;
        } else {
            this.target = target;
        }
        this.state = state;
    }

    /**
     * id, operation and state are always written. Every other field is skipped while it equals its
     * default, unless output.w returns true for its index. The seen constructor restores those
     * same defaults on read, so a default changed here must change there too.
     */
    public static final void writeSelf(AsyncOperationMsg self, d output, SerialDescriptor serialDesc) {
        y.f(self, "self");
        y.f(output, "output");
        y.f(serialDesc, "serialDesc");
        output.s(serialDesc, 0, self.id);
        if (output.w(serialDesc, 1) || !y.a(self.appId, "file")) {
            output.s(serialDesc, 1, self.appId);
        }
        if (output.w(serialDesc, 2) || self.category != 3) {
            output.q(serialDesc, 2, self.category);
        }
        output.s(serialDesc, 3, self.operation);
        if (output.w(serialDesc, 4) || self.source != null) {
            output.t(serialDesc, 4, m1.a, self.source);
        }
        if (output.w(serialDesc, 5) || self.target != null) {
            output.t(serialDesc, 5, m1.a, self.target);
        }
        output.q(serialDesc, 6, self.state);
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Here appId and category have no defaults; the defaults live only in the mask constructor
     * below.
     */
    public AsyncOperationMsg(String id, String appId, int category, String operation, String source, String target, int state) {
        y.f(id, "id");
        y.f(appId, "appId");
        y.f(operation, "operation");
        this.id = id;
        this.appId = appId;
        this.category = category;
        this.operation = operation;
        this.source = source;
        this.target = target;
        this.state = state;
    }

    public AsyncOperationMsg(String id, String appId, int category, String operation, String source, String target, int state, int mask, r marker) {
        // Bit 2 sets appId to "file", 4 sets category to 3, 16 sets source to null, and 32 sets
        // target to null. Bit n is 1 << element index, as in seen. id, operation and state have no
        // default bit.
        this(id, (mask & 2) != 0 ? "file" : appId, (mask & 4) != 0 ? 3 : category, operation, (mask & 16) != 0 ? null : source, (mask & 32) != 0 ? null : target, state);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AsyncOperationMsg)) {
            return false;
        }
        AsyncOperationMsg asyncOperationMsg = (AsyncOperationMsg) other;
        return y.a(this.id, asyncOperationMsg.id) && y.a(this.appId, asyncOperationMsg.appId) && this.category == asyncOperationMsg.category && y.a(this.operation, asyncOperationMsg.operation) && y.a(this.source, asyncOperationMsg.source) && y.a(this.target, asyncOperationMsg.target) && this.state == asyncOperationMsg.state;
    }

    @Override
    public int hashCode() {
        // id, appId and operation are dereferenced directly, so hashCode needs them non-null. A
        // null source or target contributes 0.
        int hash = ((((((this.id.hashCode() * 31) + this.appId.hashCode()) * 31) + Integer.hashCode(this.category)) * 31) + this.operation.hashCode()) * 31;
        String source = this.source;
        int hash2 = (hash + (source == null ? 0 : source.hashCode())) * 31;
        String target = this.target;
        return ((hash2 + (target != null ? target.hashCode() : 0)) * 31) + Integer.hashCode(this.state);
    }

    @Override
    public String toString() {
        return "AsyncOperationMsg(id=" + this.id + ", appId=" + this.appId + ", category=" + this.category + ", operation=" + this.operation + ", source=" + this.source + ", target=" + this.target + ", state=" + this.state + ")";
    }
}
