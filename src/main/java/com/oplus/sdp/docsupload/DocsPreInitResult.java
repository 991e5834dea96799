/*
 * Carries the result of a docs pre-init step, a file id and a relation id, and serializes it with
 * kotlinx.serialization. Both fields default to the empty string: the seen-mask constructor fills
 * in "" for fields absent from the input, and write$Self leaves out fields equal to "" unless the
 * encoder asks for defaults. Serializer.deserialize collects the values and a bitmask of which
 * fields it read, then hands both to the seen-mask constructor. Serializer.serialize wraps
 * write$Self between beginStructure and endStructure.
 */
package com.oplus.sdp.docsupload;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

@Serializable
public final class DocsPreInitResult {
    public static final Companion Companion = new Companion(null);
    private String fileId;
    private String kingDocsRelationId;

    /**
     * Used by deserialize: bit 1 of seen marks fileId as read and bit 2 marks kingDocsRelationId.
     * The required-field mask is 0 because both elements are optional, so the first check cannot
     * throw. For example, seen 2 yields fileId "" and the decoded relation id.
     */
    public DocsPreInitResult(int seen, String fileId, String kingDocsRelationId, SerializationConstructorMarker serializationConstructorMarker) {
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, Serializer.INSTANCE.getDescriptor());
        }
        if ((seen & 1) == 0) {
            this.fileId = "";
        } else {
            this.fileId = fileId;
        }
        if ((seen & 2) == 0) {
            this.kingDocsRelationId = "";
        } else {
            this.kingDocsRelationId = kingDocsRelationId;
        }
    }

    public DocsPreInitResult(String fileId, String kingDocsRelationId) {
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(kingDocsRelationId, "kingDocsRelationId");
        this.fileId = fileId;
        this.kingDocsRelationId = kingDocsRelationId;
    }

    /**
     * Kotlin default-argument constructor: bit 1 of mask replaces fileId with "" and bit 2
     * replaces kingDocsRelationId with "", whatever was passed.
     */
    public DocsPreInitResult(String fileId, String kingDocsRelationId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : fileId, (mask & 2) != 0 ? "" : kingDocsRelationId);
    }

    /**
     * Mask 3 sets both bits, so both fields start as "" and the null arguments are never used.
     */
    public DocsPreInitResult() {
        this(null, null, 3, null);
    }

    /**
     * A field is written only when the encoder's shouldEncodeElementDefault asks for defaults or
     * the value differs from "". For example, fileId "f1" with an empty relation id writes only
     * element 0. The omitted field then reads back as "" through the seen-mask constructor.
     */
    public static final void write$Self(DocsPreInitResult self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.fileId, "")) {
            output.encodeStringElement(serialDesc, 0, self.fileId);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.kingDocsRelationId, "")) {
            output.encodeStringElement(serialDesc, 1, self.kingDocsRelationId);
        }
    }

    public final String getKingDocsRelationId() {
        return this.kingDocsRelationId;
    }

    public final void setFileId(String fileId) {
        Intrinsics.checkNotNullParameter(fileId, "<set-?>");
        this.fileId = fileId;
    }

    public final void setKingDocsRelationId(String kingDocsRelationId) {
        Intrinsics.checkNotNullParameter(kingDocsRelationId, "<set-?>");
        this.kingDocsRelationId = kingDocsRelationId;
    }

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer<DocsPreInitResult> serializer() {
            return Serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DocsPreInitResult)) {
            return false;
        }
        DocsPreInitResult docsPreInitResult = (DocsPreInitResult) obj;
        if (!Intrinsics.areEqual(this.fileId, docsPreInitResult.fileId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.kingDocsRelationId, docsPreInitResult.kingDocsRelationId)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Combines the two field hashes with multiplier 31, using the same fields that equals
        // compares.
        return (this.fileId.hashCode() * 31) + this.kingDocsRelationId.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "DocsPreInitResult(fileId=" + this.fileId + ", kingDocsRelationId=" + this.kingDocsRelationId + ')';
    }

    public static final class Serializer implements GeneratedSerializer<DocsPreInitResult> {
        private static final PluginGeneratedSerialDescriptor descriptor;
        public static final Serializer INSTANCE = new Serializer();

        static {
            // The serial name is a fixed string stored in the descriptor, independent of this
            // class's package. Both elements are added with the optional flag set to true, which
            // is why missing fields fall back to "" instead of failing.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.oplus.owork.service.docs.upload.DocsPreInitResult", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.addElement("fileId", true);
            pluginGeneratedSerialDescriptor.addElement("kingDocsRelationId", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private Serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // One string serializer per element, in descriptor index order 0 and 1.
            return new KSerializer[]{stringSerializer, stringSerializer};
        }

        @Override
        public DocsPreInitResult deserialize(Decoder decoder) {
            String fileId;
            String kingDocsRelationId;
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            // When input.decodeSequentially() is true, both fields are read in index order and marked as seen (3),
            // with no index loop.
            if (input.decodeSequentially()) {
                fileId = input.decodeStringElement(serialDesc, 0);
                kingDocsRelationId = input.decodeStringElement(serialDesc, 1);
                seen = 3;
            } else {
                fileId = null;
                kingDocsRelationId = null;
                seen = 0;
                // Reads elements in whatever order the decoder reports them until it returns -1,
                // ORing each field's bit into seen. A repeated key overwrites the earlier value,
                // and any index other than 0 or 1 throws UnknownFieldException. Fields never read
                // stay null here and become "" in the constructor.
                while (true) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index == -1) {
                        break;
                    }
                    if (index == 0) {
                        fileId = input.decodeStringElement(serialDesc, 0);
                        seen |= 1;
                    } else {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        kingDocsRelationId = input.decodeStringElement(serialDesc, 1);
                        seen |= 2;
                    }
                }
            }
            // endStructure has to follow the last element read and come before the object is
            // built.
            input.endStructure(serialDesc);
            return new DocsPreInitResult(seen, fileId, kingDocsRelationId, null);
        }

        @Override
        public void serialize(Encoder encoder, DocsPreInitResult value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            // beginStructure and endStructure bracket the element writes that write$Self performs.
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            DocsPreInitResult.write$Self(value, output, serialDesc);
            output.endStructure(serialDesc);
        }
    }
}
