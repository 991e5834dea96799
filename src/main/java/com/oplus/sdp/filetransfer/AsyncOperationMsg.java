/*
 * Message holding an id, app id, category, operation, optional source and target, and a state,
 * with a kotlinx.serialization GeneratedSerializer for it. Encoding goes through serialize into
 * writeSelf, which leaves out optional fields still at their defaults. Decoding goes through
 * deserialize, which records one bit per element read and passes that mask to the marker
 * constructor; there a missing required field throws and a missing optional field takes its
 * default. The defaults "file", 3 and null appear in that constructor, in writeSelf and in the
 * mask constructor, and all three must agree.
 */
package com.oplus.sdp.filetransfer;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * @description:异步操作消息
 */
@Serializable
public final class AsyncOperationMsg {
    /**
     * Callers reach the serializer through Companion.serializer(), which returns the single
     * serializer instance.
     */
    public static final Companion Companion = new Companion(null);

    private final String appId;
    private final int category;
    private final String id;
    private final String operation;
    /**
     * source and target are the only nullable fields, and the public constructor null-checks every
     * other reference field.
     */
    private String source;
    private final int state;
    private String target;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<AsyncOperationMsg> serializer() {
            return AsyncOperationMsgSerializer.INSTANCE;
        }
    }

    /**
     * Element indices 0–6 are id, appId, category, operation, source, target and state. The
     * descriptor, childSerializers(), deserialize() and writeSelf all use these numbers, so any reordering or insertion has
     * to be made in all four at once.
     */
    public static final class AsyncOperationMsgSerializer implements GeneratedSerializer<AsyncOperationMsg> {
        public static final AsyncOperationMsgSerializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // The instance is created before the descriptor because the descriptor constructor
            // takes the serializer itself.
            AsyncOperationMsgSerializer asyncOperationMsgSerializer = new AsyncOperationMsgSerializer();
            INSTANCE = asyncOperationMsgSerializer;
            // The serial name string is set independently of this class's Java package, so moving
            // the class does not change it. The count 7 must match the number of addElement calls.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.oplus.owork.service.msgsync.AsyncOperationMsg", asyncOperationMsgSerializer, 7);
            // The boolean marks an element optional. appId, category, source and target may be
            // absent, while id, operation and state are required, which matches mask 73 in the
            // marker constructor.
            pluginGeneratedSerialDescriptor.addElement("id", false);
            pluginGeneratedSerialDescriptor.addElement("appId", true);
            pluginGeneratedSerialDescriptor.addElement("category", true);
            pluginGeneratedSerialDescriptor.addElement("operation", false);
            pluginGeneratedSerialDescriptor.addElement("source", true);
            pluginGeneratedSerialDescriptor.addElement("target", true);
            pluginGeneratedSerialDescriptor.addElement("state", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private AsyncOperationMsgSerializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] typeParametersSerializers() {
            // AsyncOperationMsg is not generic, so the library default, an empty array, is
            // returned.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            // There is one serializer per element index. Slots 4 and 5 are wrapped by getNullable and
            // belong to source and target, which default to null.
            kotlinx.serialization.KSerializer<?>[] serializers = new kotlinx.serialization.KSerializer[7];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            serializers[2] = intSerializer;
            serializers[3] = stringSerializer;
            serializers[4] = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[5] = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[6] = intSerializer;
            return serializers;
        }

        @Override
        public AsyncOperationMsg deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(desc);
            Object source;
            Object target;
            String id;
            int state;
            String operation;
            int category;
            String appId;
            int seen;
            // The decoder chooses sequential mode when it can deliver every element in index
            // order. All seven elements are read, and seen becomes 127, with every bit set.
            if (input.decodeSequentially()) {
                id = input.decodeStringElement(desc, 0);
                appId = input.decodeStringElement(desc, 1);
                category = input.decodeIntElement(desc, 2);
                operation = input.decodeStringElement(desc, 3);
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                // The last argument is the previous value, which is null here because nothing has
                // been read yet.
                source = input.decodeNullableSerializableElement(desc, 4, stringSerializer, null);
                target = input.decodeNullableSerializableElement(desc, 5, stringSerializer, null);
                state = input.decodeIntElement(desc, 6);
                seen = 127;
            } else {
                boolean reading = true;
                // These are only placeholders. When an optional field's bit stays clear, the
                // marker constructor replaces its value with a default; when a required field's
                // bit stays clear, the marker constructor throws before any field is stored.
                id = null;
                appId = null;
                operation = null;
                source = null;
                state = 0;
                seen = 0;
                category = 0;
                target = null;
                while (reading) {
                    // Each call returns the index of the next element present in the input, in any
                    // order, or -1 once the structure ends.
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            id = input.decodeStringElement(desc, 0);
                            // Each case sets bit 1 << index, so seen records exactly which
                            // elements arrived; for example, id and state give 1|64 = 65.
                            seen |= 1;
                            break;
                        case 1:
                            appId = input.decodeStringElement(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            category = input.decodeIntElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            operation = input.decodeStringElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            source = input.decodeNullableSerializableElement(desc, 4, StringSerializer.INSTANCE, source);
                            seen |= 16;
                            break;
                        case 5:
                            target = input.decodeNullableSerializableElement(desc, 5, StringSerializer.INSTANCE, target);
                            seen |= 32;
                            break;
                        case 6:
                            state = input.decodeIntElement(desc, 6);
                            seen |= 64;
                            break;
                        default:
                            // Any index outside 0–6 makes decoding fail instead of being skipped.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(desc);
            // source and target come back as Object from the generic decode call and are cast to
            // String. The trailing null is the marker argument.
            return new AsyncOperationMsg(seen, id, appId, category, operation, (String) source, (String) target, state, null);
        }

        @Override
        public void serialize(Encoder encoder, AsyncOperationMsg value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            // writeSelf does all the per-field work between beginStructure and endStructure, which
            // the encoder needs as a pair.
            AsyncOperationMsg.writeSelf(value, output, desc);
            output.endStructure(desc);
        }
    }

    public AsyncOperationMsg(int seen, String id, String appId, int category, String operation, String source, String target, int state, SerializationConstructorMarker marker) {
        // 73 = 1+8+64, the bits of id, operation and state. For example, seen 9 (id and operation,
        // no state) fails this test, and PluginExceptionsKt.throwMissingFieldException is given seen, 73 and the descriptor.
        if (73 != (seen & 73)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 73, AsyncOperationMsgSerializer.INSTANCE.getDescriptor());
        }
        this.id = id;
        // A clear bit 2 means appId was absent, so it takes "file", the same default that
        // writeSelf leaves out.
        if ((seen & 2) == 0) {
            this.appId = "file";
        } else {
            this.appId = appId;
        }
        // A missing category becomes 3. For example, input with only id, operation and state (seen
        // 73) yields appId "file", category 3, and null source and target.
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

    public static final void writeSelf(AsyncOperationMsg self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // Required elements 0, 3 and 6 are always written. The others are written only when the
        // format asks for defaults through shouldEncodeElementDefault or when the value differs
        // from its default.
        output.encodeStringElement(serialDesc, 0, self.id);
        // With defaults off, an appId of "file" is left out and read back as "file" by the marker
        // constructor, so the round trip keeps the value.
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.appId, "file")) {
            output.encodeStringElement(serialDesc, 1, self.appId);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.category != 3) {
            output.encodeIntElement(serialDesc, 2, self.category);
        }
        output.encodeStringElement(serialDesc, 3, self.operation);
        // A null source is written only when defaults are encoded; otherwise it is left out and
        // decodes to null.
        if (output.shouldEncodeElementDefault(serialDesc, 4) || self.source != null) {
            output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer.INSTANCE, self.source);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || self.target != null) {
            output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer.INSTANCE, self.target);
        }
        output.encodeIntElement(serialDesc, 6, self.state);
    }

    public final String getId() {
        return this.id;
    }

    public AsyncOperationMsg(String id, String appId, int category, String operation, String source, String target, int state) {
        // source and target are not checked and may be null; the other reference fields must be
        // non-null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(operation, "operation");
        this.id = id;
        this.appId = appId;
        this.category = category;
        this.operation = operation;
        this.source = source;
        this.target = target;
        this.state = state;
    }

    public AsyncOperationMsg(String id, String appId, int category, String operation, String source, String target, int state, int mask, DefaultConstructorMarker marker) {
        // Mask bits use the same numbering as seen: 2 appId, 4 category, 16 source, 32 target. The
        // bits for id, operation and state are ignored because those fields have no defaults. For
        // example, mask 6 gives appId "file" and category 3.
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
        return Intrinsics.areEqual(this.id, asyncOperationMsg.id) && Intrinsics.areEqual(this.appId, asyncOperationMsg.appId) && this.category == asyncOperationMsg.category && Intrinsics.areEqual(this.operation, asyncOperationMsg.operation) && Intrinsics.areEqual(this.source, asyncOperationMsg.source) && Intrinsics.areEqual(this.target, asyncOperationMsg.target) && this.state == asyncOperationMsg.state;
    }

    @Override
    public int hashCode() {
        // Only source and target are null-guarded, which mirrors the fields the public constructor
        // allows to be null.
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
