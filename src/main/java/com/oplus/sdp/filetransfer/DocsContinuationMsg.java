/*
 * Continuation message carrying an id, app id, emphasis flag, category, type, text, action code,
 * action button label, page path and extra query, with a kotlinx.serialization GeneratedSerializer
 * for it. deserialize collects elements into a ten-bit seen mask and hands it to the marker
 * constructor. That constructor throws when id or actionBtnLabel is missing and fills the other
 * eight fields from defaults. serialize delegates to writeSelf, which skips optional fields still
 * equal to those defaults. The defaults "file", false, 1, 1, "", 1, "work" and null are repeated
 * in the marker constructor, writeSelf and the mask constructor, and all three must stay in step.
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
 * @description:接续消息
 */
@Serializable
public final class DocsContinuationMsg {
    /**
     * Companion.serializer() returns the single DocsContinuationMsgSerializer instance.
     */
    public static final Companion Companion = new Companion(null);

    private final String appId;
    private int category;
    private String extraQuery;
    /**
     * actionBtnLabel is nullable but required in the serial form, so it must be present in the
     * input even when its value is null.
     */
    private String actionBtnLabel;
    private final String id;
    private boolean isEmphasize;
    private String msg;
    private String pagePath;
    private int action;
    private int type;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<DocsContinuationMsg> serializer() {
            return DocsContinuationMsgSerializer.INSTANCE;
        }
    }

    /**
     * Element indices 0–9 are id, appId, isEmphasize, category, type, msg, action, actionBtnLabel,
     * pagePath and extraQuery. The descriptor, childSerializers(), deserialize() and writeSelf all depend on this order.
     */
    public static final class DocsContinuationMsgSerializer implements GeneratedSerializer<DocsContinuationMsg> {
        public static final DocsContinuationMsgSerializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // Created first so that the descriptor, which needs the serializer, can be built from
            // it.
            DocsContinuationMsgSerializer docsContinuationMsgSerializer = new DocsContinuationMsgSerializer();
            INSTANCE = docsContinuationMsgSerializer;
            // The serial name is a fixed string not tied to this class's package, and 10 must
            // equal the number of addElement calls.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.oplus.owork.service.msgsync.DocsContinuationMsg", docsContinuationMsgSerializer, 10);
            // Only id and actionBtnLabel are added as required (false). They are bits 1 and 128,
            // which make up the 129 checked in the marker constructor.
            pluginGeneratedSerialDescriptor.addElement("id", false);
            pluginGeneratedSerialDescriptor.addElement("appId", true);
            pluginGeneratedSerialDescriptor.addElement("isEmphasize", true);
            pluginGeneratedSerialDescriptor.addElement("category", true);
            pluginGeneratedSerialDescriptor.addElement("type", true);
            pluginGeneratedSerialDescriptor.addElement("msg", true);
            pluginGeneratedSerialDescriptor.addElement("action", true);
            pluginGeneratedSerialDescriptor.addElement("actionBtnLabel", false);
            pluginGeneratedSerialDescriptor.addElement("pagePath", true);
            pluginGeneratedSerialDescriptor.addElement("extraQuery", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private DocsContinuationMsgSerializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] typeParametersSerializers() {
            // The class is not generic, so the library default, an empty array, is returned.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            // Slots 7 (actionBtnLabel) and 9 (extraQuery) are wrapped by getNullable. They are the only
            // string fields read through input.e and written through output.t. msg and pagePath
            // (slots 5 and 8) use the plain string serializer.
            kotlinx.serialization.KSerializer<?>[] serializers = new kotlinx.serialization.KSerializer[10];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[2] = kotlinx.serialization.internal.BooleanSerializer.INSTANCE;
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            serializers[3] = intSerializer;
            serializers[4] = intSerializer;
            serializers[5] = stringSerializer;
            serializers[6] = intSerializer;
            serializers[7] = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[8] = stringSerializer;
            serializers[9] = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
            return serializers;
        }

        @Override
        public DocsContinuationMsg deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(desc);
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
            // In sequential mode all ten elements are read in index order, and seen is set to
            // 1023, with all ten bits set.
            if (input.decodeSequentially()) {
                id = input.decodeStringElement(desc, 0);
                appId = input.decodeStringElement(desc, 1);
                isEmphasize = input.decodeBooleanElement(desc, 2);
                category = input.decodeIntElement(desc, 3);
                type = input.decodeIntElement(desc, 4);
                msg = input.decodeStringElement(desc, 5);
                action = input.decodeIntElement(desc, 6);
                // Elements 7 and 9 go through the nullable string serializer because
                // decodeStringElement cannot return null.
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                // The previous value is null because this is the first read of element 7; the same
                // holds for element 9 below.
                actionBtnLabel = input.decodeNullableSerializableElement(desc, 7, stringSerializer, null);
                pagePath = input.decodeStringElement(desc, 8);
                extraQuery = input.decodeNullableSerializableElement(desc, 9, stringSerializer, null);
                seen = 1023;
            } else {
                boolean reading = true;
                // These are only placeholders. A field whose bit stays clear is either given its
                // default or, for id and actionBtnLabel, rejected by the marker constructor.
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
                while (reading) {
                    // Elements can arrive in any order, and -1 marks the end of the structure.
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            id = input.decodeStringElement(desc, 0);
                            // Each case ORs in 1 << index; for example, id, msg and actionBtnLabel
                            // give 1|32|128 = 161.
                            seen |= 1;
                            break;
                        case 1:
                            appId = input.decodeStringElement(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            isEmphasize = input.decodeBooleanElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            category = input.decodeIntElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            type = input.decodeIntElement(desc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            msg = input.decodeStringElement(desc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            action = input.decodeIntElement(desc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            actionBtnLabel = input.decodeNullableSerializableElement(desc, 7, StringSerializer.INSTANCE, actionBtnLabel);
                            // Bit 128 is set here even for an explicit null, and that is what
                            // satisfies the required check for actionBtnLabel.
                            seen |= 128;
                            break;
                        case 8:
                            pagePath = input.decodeStringElement(desc, 8);
                            seen |= 256;
                            break;
                        case 9:
                            extraQuery = input.decodeNullableSerializableElement(desc, 9, StringSerializer.INSTANCE, extraQuery);
                            seen |= 512;
                            break;
                        default:
                            // Indices outside 0–9 stop decoding rather than being ignored.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(desc);
            // The Object locals for the two nullable strings are cast to String, and the trailing
            // null is the serialization marker.
            return new DocsContinuationMsg(seen, id, appId, isEmphasize, category, type, msg, action, (String) actionBtnLabel, pagePath, (String) extraQuery, null);
        }

        @Override
        public void serialize(Encoder encoder, DocsContinuationMsg value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            // writeSelf writes the fields between the paired beginStructure and endStructure
            // calls.
            DocsContinuationMsg.writeSelf(value, output, desc);
            output.endStructure(desc);
        }
    }

    /**
     * This constructor has no null checks of its own. Required strings arrive from
     * decodeStringElement, which returns non-null values.
     */
    public DocsContinuationMsg(int seen, String id, String appId, boolean isEmphasize, int category, int type, String msg, int action, String actionBtnLabel, String pagePath, String extraQuery, SerializationConstructorMarker marker) {
        // For example, seen 129 (only id and actionBtnLabel) passes and leaves every other field
        // at its default, while seen 1 (id alone) fails because bit 128 is clear.
        if (129 != (seen & 129)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 129, DocsContinuationMsgSerializer.INSTANCE.getDescriptor());
        }
        this.id = id;
        if ((seen & 2) == 0) {
            // A missing appId becomes "file", the value writeSelf leaves out by default, so the
            // omitted and decoded values agree.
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
            // category, type and action all default to 1 when absent, and writeSelf likewise
            // leaves them out when they equal 1.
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
            // An absent msg becomes the empty string, not null, which keeps msg non-null as the
            // public constructor requires.
            this.msg = "";
        } else {
            this.msg = msg;
        }
        if ((seen & 64) == 0) {
            this.action = 1;
        } else {
            this.action = action;
        }
        // There is no default branch here because bit 128 was already checked above.
        this.actionBtnLabel = actionBtnLabel;
        if ((seen & 256) == 0) {
            // pagePath defaults to "work" and extraQuery to null, matching what writeSelf skips.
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

    public static final void writeSelf(DocsContinuationMsg self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // id and actionBtnLabel are written every time because they are required. Each other
        // element is written when the format encodes defaults or when the value differs from its
        // default.
        output.encodeStringElement(serialDesc, 0, self.id);
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.appId, "file")) {
            output.encodeStringElement(serialDesc, 1, self.appId);
        }
        // Unless defaults are encoded, isEmphasize is written only when true, since false is its
        // default.
        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.isEmphasize) {
            output.encodeBooleanElement(serialDesc, 2, self.isEmphasize);
        }
        // category and type are each compared against 1, the default the marker constructor gives
        // them.
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.category != 1) {
            output.encodeIntElement(serialDesc, 3, self.category);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || self.type != 1) {
            output.encodeIntElement(serialDesc, 4, self.type);
        }
        // An empty msg is left out by default, and the reader restores it as "".
        if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.msg, "")) {
            output.encodeStringElement(serialDesc, 5, self.msg);
        }
        // action is compared against its default of 1 in the same way.
        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.action != 1) {
            output.encodeIntElement(serialDesc, 6, self.action);
        }
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // This is written even when null, because leaving it out would make decoding fail the 129
        // required check.
        output.encodeNullableSerializableElement(serialDesc, 7, stringSerializer, self.actionBtnLabel);
        // A pagePath of "work" is left out by default and restored as "work" when read.
        if (output.shouldEncodeElementDefault(serialDesc, 8) || !Intrinsics.areEqual(self.pagePath, "work")) {
            output.encodeStringElement(serialDesc, 8, self.pagePath);
        }
        // A null extraQuery is skipped unless defaults are encoded, and any non-null value is
        // written every time.
        if (output.shouldEncodeElementDefault(serialDesc, 9) || self.extraQuery != null) {
            output.encodeNullableSerializableElement(serialDesc, 9, stringSerializer, self.extraQuery);
        }
    }

    public final String getId() {
        return this.id;
    }

    public DocsContinuationMsg(String id, String appId, boolean isEmphasize, int category, int type, String msg, int action, String actionBtnLabel, String pagePath, String extraQuery) {
        // actionBtnLabel and extraQuery are left unchecked and may be null; the other four
        // reference fields must be non-null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(pagePath, "pagePath");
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

    public DocsContinuationMsg(String id, String appId, boolean isEmphasize, int category, int type, String msg, int action, String actionBtnLabel, String pagePath, String extraQuery, int mask, DefaultConstructorMarker marker) {
        // Mask bits follow the seen numbering: 2 appId, 4 isEmphasize, 8 category, 16 type, 32
        // msg, 64 action, 256 pagePath, 512 extraQuery. Bits 1 and 128 are not consulted, because
        // id and actionBtnLabel have no defaults. For example, mask 288 (32+256) gives msg "" and
        // pagePath "work".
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
        // Compares all ten fields, the same set that hashCode combines.
        return Intrinsics.areEqual(this.id, docsContinuationMsg.id) && Intrinsics.areEqual(this.appId, docsContinuationMsg.appId) && this.isEmphasize == docsContinuationMsg.isEmphasize && this.category == docsContinuationMsg.category && this.type == docsContinuationMsg.type && Intrinsics.areEqual(this.msg, docsContinuationMsg.msg) && this.action == docsContinuationMsg.action && Intrinsics.areEqual(this.actionBtnLabel, docsContinuationMsg.actionBtnLabel) && Intrinsics.areEqual(this.pagePath, docsContinuationMsg.pagePath) && Intrinsics.areEqual(this.extraQuery, docsContinuationMsg.extraQuery);
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain over the fields in the order equals compares them, so equal
        // messages hash alike.
        int hash = ((this.id.hashCode() * 31) + this.appId.hashCode()) * 31;
        // isEmphasize contributes 1 or 0, and only the two nullable strings are null-guarded.
        return ((((((((((((((hash + (this.isEmphasize ? 1 : 0)) * 31) + Integer.hashCode(this.category)) * 31) + Integer.hashCode(this.type)) * 31) + this.msg.hashCode()) * 31) + Integer.hashCode(this.action)) * 31) + (this.actionBtnLabel == null ? 0 : this.actionBtnLabel.hashCode())) * 31) + this.pagePath.hashCode()) * 31) + (this.extraQuery != null ? this.extraQuery.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DocsContinuationMsg(id=" + this.id + ", appId=" + this.appId + ", isEmphasize=" + this.isEmphasize + ", category=" + this.category + ", type=" + this.type + ", msg=" + this.msg + ", action=" + this.action + ", actionBtnLabel=" + this.actionBtnLabel + ", pagePath=" + this.pagePath + ", extraQuery=" + this.extraQuery + ")";
    }
}
