/*
 * Holds one file transfer record (ids, target device and path, file name, size, bytes transmitted,
 * state and cloud path) and converts it to and from kotlinx.serialization formats. The nested
 * serializer owns a 14-element descriptor, and its element indices drive childSerializers,
 * deserialize and the static write method. All of these places must agree on index order and on
 * which five elements are optional. On output, write leaves out optional elements that hold their
 * defaults. On input, deserialize builds a bitmask of the elements it saw, and the serialization
 * constructor checks the required bits and puts the same defaults back into missing optional
 * fields, so values survive a round trip. equals and hashCode cover every field, and four setters
 * can change fields after construction.
 */
package com.oplus.sdp.filetransfer;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

@Serializable
public final class FileTransferMsg {

    /**
     * Required element 0. hashCode dereferences it directly, so it must not be null.
     */
    private final String id;

    /**
     * Optional element 1; it becomes "file" when absent from the input.
     */
    private final String appId;

    /**
     * Optional element 2; it becomes 2 when absent from the input.
     */
    private final int category;

    /**
     * Optional nullable element 3; it is null when absent and adds 0 to hashCode when null.
     */
    private Boolean isEmphasize;

    /**
     * Required element 4. Like the other required strings, it is hashed without a null check.
     */
    private String webClientId;
    private boolean isUpload;
    /**
     * Optional nullable element 6; it stays null when absent from the input.
     */
    private String subMsg;
    private String targetDevice;
    /**
     * Required element 8. It is compared and hashed, though toString does not print it.
     */
    private final String targetPath;
    private String fileName;
    /**
     * Elements 10 and 11. Their setters update them after construction, and both take part in
     * equals and hashCode.
     */
    private long fileSize;
    private long transmitted;
    private int state;
    /**
     * Optional element 13. It defaults to the empty string, and setCloudPath keeps it non-null.
     */
    private String cloudPath;

    public final String getCloudPath() {
        return cloudPath;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getTargetPath() {
        return targetPath;
    }

    public final void setCloudPath(String cloudPath) {
        // Rejects null because hashCode calls cloudPath.hashCode() without a check.
        Intrinsics.checkNotNullParameter(cloudPath, "<set-?>");
        this.cloudPath = cloudPath;
    }

    /**
     * The setters for fileSize, state, transmitted and cloudPath change values that equals and
     * hashCode use. A message must not be changed while it is a key in a hash-based collection.
     */
    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setTransmitted(long transmitted) {
        this.transmitted = transmitted;
    }

    /**
     * Companion singleton exposing serializer(). The null argument only selects the public
     * constructor.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Compares all fourteen fields in descriptor order. Intrinsics.areEqual treats two nulls as
     * equal, which matters for isEmphasize and subMsg.
     */
    @Override
    public boolean equals(Object any) {
        if (this == any) return true;
        if (!(any instanceof FileTransferMsg)) return false;
        FileTransferMsg other = (FileTransferMsg) any;
        if (!Intrinsics.areEqual(this.id, other.id)) return false;
        if (!Intrinsics.areEqual(this.appId, other.appId)) return false;
        if (this.category != other.category) return false;
        if (!Intrinsics.areEqual(this.isEmphasize, other.isEmphasize)) return false;
        if (!Intrinsics.areEqual(this.webClientId, other.webClientId)) return false;
        if (this.isUpload != other.isUpload) return false;
        if (!Intrinsics.areEqual(this.subMsg, other.subMsg)) return false;
        if (!Intrinsics.areEqual(this.targetDevice, other.targetDevice)) return false;
        if (!Intrinsics.areEqual(this.targetPath, other.targetPath)) return false;
        if (!Intrinsics.areEqual(this.fileName, other.fileName)) return false;
        if (this.fileSize != other.fileSize) return false;
        if (this.transmitted != other.transmitted) return false;
        if (this.state != other.state) return false;
        if (!Intrinsics.areEqual(this.cloudPath, other.cloudPath)) return false;
        return true;
    }

    @Override
    public String toString() {
        return "FileTransferMsg(id='" + id + "', appId='" + appId + "', category=" + category + ", isEmphasize=" + isEmphasize + ", webClientId='" + webClientId + "', isUpload=" + isUpload + ", subMsg=" + subMsg + ", targetDevice='" + targetDevice + "', fileName='" + fileName + "', fileSize=" + fileSize + ", transmitted=" + transmitted + ", state=" + state + ", cloudPath='" + cloudPath + "')";
    }

    @Override
    public int hashCode() {
        // Folds fields with multiplier 31, using the same fields as equals, so equal messages hash
        // alike.
        int result = ((this.id.hashCode() * 31 + this.appId.hashCode()) * 31 + Integer.hashCode(this.category)) * 31;
        // isEmphasize adds 0 when null, while webClientId is dereferenced directly.
        result = ((result + (this.isEmphasize == null ? 0 : this.isEmphasize.hashCode())) * 31 + this.webClientId.hashCode()) * 31;
        // isUpload adds 1 for true and 0 for false.
        result = (result + (this.isUpload ? 1 : 0)) * 31;
        // subMsg is the only other nullable term. Every other string here must be non-null, or
        // hashCode throws.
        return (((((((result + (this.subMsg == null ? 0 : this.subMsg.hashCode())) * 31 + this.targetDevice.hashCode()) * 31
                + this.targetPath.hashCode()) * 31 + this.fileName.hashCode()) * 31 + Long.hashCode(this.fileSize)) * 31
                + Long.hashCode(this.transmitted)) * 31 + Integer.hashCode(this.state)) * 31 + this.cloudPath.hashCode();
    }

    /**
     * Serializer singleton. Its descriptor is built once in the static block and shared by
     * deserialize and serialize.
     */
    public static final class FileTransferMsgSerializer implements GeneratedSerializer<FileTransferMsg> {
        public static final FileTransferMsgSerializer INSTANCE = new FileTransferMsgSerializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so the interface default is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer per descriptor index. The string, int and long singletons are reused,
            // and indices 3 and 6 are wrapped as nullable to match the nullable fields.
            KSerializer<?>[] childSerializers = new KSerializer<?>[14];
            StringSerializer childSerializers1 = StringSerializer.INSTANCE;
            childSerializers[0] = childSerializers1;
            childSerializers[1] = childSerializers1;
            childSerializers[2] = IntSerializer.INSTANCE;
            childSerializers[3] = BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE);
            childSerializers[4] = childSerializers1;
            childSerializers[5] = BooleanSerializer.INSTANCE;
            childSerializers[6] = BuiltinSerializersKt.getNullable(childSerializers1);
            childSerializers[7] = childSerializers1;
            childSerializers[8] = childSerializers1;
            childSerializers[9] = childSerializers1;
            LongSerializer childSerializers2 = LongSerializer.INSTANCE;
            childSerializers[10] = childSerializers2;
            childSerializers[11] = childSerializers2;
            childSerializers[12] = IntSerializer.INSTANCE;
            childSerializers[13] = childSerializers1;
            return childSerializers;
        }

        @Override
        public FileTransferMsg deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor2 = getDescriptor();
            // beginStructure is paired with the endStructure call after the read.
            CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor2);
            int decodeElementIndex;
            // Locals hold each element until the constructor call, and their names do not follow
            // the indices. str6 is id, decodeStringElement is appId, str7 is webClientId, obj3 is
            // subMsg, str3/str4/str5 are targetDevice/targetPath/fileName, decodeLongElement2 is
            // index 10 (fileSize), decodeLongElement is index 11 (transmitted), and str is
            // cloudPath.
            Object obj = null;
            String decodeStringElement = null;
            int decodeIntElement = 0;
            String str = null;
            boolean decodeBooleanElement = false;
            Object obj3 = null;
            String str3 = null;
            String str4 = null;
            String str5 = null;
            long decodeLongElement = 0;
            long decodeLongElement2 = 0;
            int decodeIntElement2 = 0;
            // Seen-bitmask: bit n is set once element n has been read.
            int i = 0;
            String str6 = null;
            String str7 = null;
            boolean z = true;
            // In sequential mode the format supplies all 14 elements in index order, so each one
            // is read directly without asking for an index.
            if (compositeDecoder.decodeSequentially()) {
                String decodeStringElement3 = compositeDecoder.decodeStringElement(descriptor2, 0);
                String decodeStringElement4 = compositeDecoder.decodeStringElement(descriptor2, 1);
                int decodeIntElement3 = compositeDecoder.decodeIntElement(descriptor2, 2);
                Object decodeNullableSerializableElement = compositeDecoder.decodeNullableSerializableElement(descriptor2, 3, BooleanSerializer.INSTANCE, null);
                String decodeStringElement5 = compositeDecoder.decodeStringElement(descriptor2, 4);
                boolean decodeBooleanElement2 = compositeDecoder.decodeBooleanElement(descriptor2, 5);
                obj3 = compositeDecoder.decodeNullableSerializableElement(descriptor2, 6, StringSerializer.INSTANCE, null);
                String decodeStringElement6 = compositeDecoder.decodeStringElement(descriptor2, 7);
                String decodeStringElement7 = compositeDecoder.decodeStringElement(descriptor2, 8);
                String decodeStringElement8 = compositeDecoder.decodeStringElement(descriptor2, 9);
                long decodeLongElement3 = compositeDecoder.decodeLongElement(descriptor2, 10);
                long decodeLongElement4 = compositeDecoder.decodeLongElement(descriptor2, 11);
                int decodeIntElement4 = compositeDecoder.decodeIntElement(descriptor2, 12);
                str = compositeDecoder.decodeStringElement(descriptor2, 13);
                str5 = decodeStringElement8;
                str4 = decodeStringElement7;
                str3 = decodeStringElement6;
                str6 = decodeStringElement3;
                decodeBooleanElement = decodeBooleanElement2;
                str7 = decodeStringElement5;
                decodeStringElement = decodeStringElement4;
                decodeLongElement2 = decodeLongElement3;
                decodeIntElement = decodeIntElement3;
                decodeLongElement = decodeLongElement4;
                // 16383 is 2^14 - 1, which marks every element present, so the constructor applies
                // no defaults.
                i = 16383;
                obj = decodeNullableSerializableElement;
                decodeIntElement2 = decodeIntElement4;
            } else {
                // Otherwise elements may arrive in any order or be missing, so the loop asks for
                // the next index until the decoder returns -1.
                while (z) {
                    decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor2);
                    switch (decodeElementIndex) {
                        // -1 means the structure is done; clearing z ends the loop at the next
                        // test.
                        case -1:
                            z = false;
                            continue;
                        case 0:
                            str6 = compositeDecoder.decodeStringElement(descriptor2, 0);
                            i |= 1;
                            continue;
                        case 1:
                            decodeStringElement = compositeDecoder.decodeStringElement(descriptor2, 1);
                            i |= 2;
                            continue;
                        case 2:
                            decodeIntElement = compositeDecoder.decodeIntElement(descriptor2, 2);
                            i |= 4;
                            continue;
                        case 3:
                            // The current value of obj is passed as the previous value for this
                            // nullable element.
                            obj = compositeDecoder.decodeNullableSerializableElement(descriptor2, 3, BooleanSerializer.INSTANCE, obj);
                            i |= 8;
                            continue;
                        case 4:
                            str7 = compositeDecoder.decodeStringElement(descriptor2, 4);
                            i |= 16;
                            continue;
                        case 5:
                            decodeBooleanElement = compositeDecoder.decodeBooleanElement(descriptor2, 5);
                            i |= 32;
                            continue;
                        case 6:
                            obj3 = compositeDecoder.decodeNullableSerializableElement(descriptor2, 6, StringSerializer.INSTANCE, obj3);
                            i |= 64;
                            continue;
                        case 7:
                            str3 = compositeDecoder.decodeStringElement(descriptor2, 7);
                            i |= 128;
                            continue;
                        case 8:
                            str4 = compositeDecoder.decodeStringElement(descriptor2, 8);
                            i |= 256;
                            continue;
                        case 9:
                            str5 = compositeDecoder.decodeStringElement(descriptor2, 9);
                            i |= 512;
                            continue;
                        case 10:
                            decodeLongElement2 = compositeDecoder.decodeLongElement(descriptor2, 10);
                            i |= 1024;
                            continue;
                        case 11:
                            decodeLongElement = compositeDecoder.decodeLongElement(descriptor2, 11);
                            i |= 2048;
                            continue;
                        case 12:
                            decodeIntElement2 = compositeDecoder.decodeIntElement(descriptor2, 12);
                            i |= 4096;
                            continue;
                        case 13:
                            str = compositeDecoder.decodeStringElement(descriptor2, 13);
                            i |= 8192;
                            continue;
                        // An index outside 0..13 is reported as UnknownFieldException.
                        default:
                            throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            }
            // The structure is closed before construction, so a missing-field error from the
            // constructor comes after the decoder has finished.
            compositeDecoder.endStructure(descriptor2);
            // Arguments follow the constructor's order. For example, input holding only the nine
            // required elements gives i = 8113, and the constructor supplies defaults for the
            // other five.
            return new FileTransferMsg(i, str6, decodeStringElement, decodeIntElement, (Boolean) obj, str7, decodeBooleanElement, (String) obj3, str3, str4, str5, decodeLongElement2, decodeLongElement, decodeIntElement2, str, null);
        }

        @Override
        public void serialize(Encoder encoder, FileTransferMsg fileTransferMsg) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(fileTransferMsg, "value");
            SerialDescriptor descriptor2 = getDescriptor();
            // Element writing is delegated to write, between beginStructure and endStructure.
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
            FileTransferMsg.write(fileTransferMsg, beginStructure, descriptor2);
            beginStructure.endStructure(descriptor2);
        }

        static {
            // The order of addElement calls defines indices 0..13. A true second argument marks
            // appId, category, isEmphasize, subMsg and cloudPath as optional, which matches the
            // defaults in write and the constructor.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.oplus.owork.service.msgsync.FileTransferMsg", INSTANCE, 14);
            pluginGeneratedSerialDescriptor.addElement("id", false);
            pluginGeneratedSerialDescriptor.addElement("appId", true);
            pluginGeneratedSerialDescriptor.addElement("category", true);
            pluginGeneratedSerialDescriptor.addElement("isEmphasize", true);
            pluginGeneratedSerialDescriptor.addElement("webClientId", false);
            pluginGeneratedSerialDescriptor.addElement("isUpload", false);
            pluginGeneratedSerialDescriptor.addElement("subMsg", true);
            pluginGeneratedSerialDescriptor.addElement("targetDevice", false);
            pluginGeneratedSerialDescriptor.addElement("targetPath", false);
            pluginGeneratedSerialDescriptor.addElement("fileName", false);
            pluginGeneratedSerialDescriptor.addElement("fileSize", false);
            pluginGeneratedSerialDescriptor.addElement("transmitted", false);
            pluginGeneratedSerialDescriptor.addElement("state", false);
            pluginGeneratedSerialDescriptor.addElement("cloudPath", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private FileTransferMsgSerializer() {}
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Entry point for format APIs; it returns the shared serializer singleton.
         */
        public final KSerializer<FileTransferMsg> serializer() {
            return FileTransferMsgSerializer.INSTANCE;
        }
    }

    /**
     * Used by the serializer; each bit of {@code seen} marks a field that was present in the input.
     * Optional fields that are missing get their default values.
     */
    public FileTransferMsg(
            int seen,
            String id,
            String appId,
            int category,
            Boolean isEmphasize,
            String webClientId,
            boolean isUpload,
            String subMsg,
            String targetDevice,
            String targetPath,
            String fileName,
            long fileSize,
            long transmitted,
            int state,
            String cloudPath,
            SerializationConstructorMarker serializationConstructorMarker) {

        // 8113 sets bits 0, 4, 5, 7, 8, 9, 10, 11 and 12, which are the nine required elements, so
        // the test is non-zero when any of them was not read. For example, seen = 8113 passes,
        // while seen = 8112 (id missing) throws a missing-field exception built from the
        // descriptor.
        if ((8113 & (seen ^ -1)) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 8113, FileTransferMsgSerializer.INSTANCE.getDescriptor());
        }
        this.id = id;
        // Bit 1 clear means appId was absent, so it gets "file", the same default that write
        // leaves out.
        if ((seen & 2) == 0) {
            this.appId = "file";
        } else {
            this.appId = appId;
        }
        // Bit 2 clear gives category its default of 2, matching the check in write.
        if ((seen & 4) == 0) {
            this.category = 2;
        } else {
            this.category = category;
        }
        // Bit 3 clear leaves isEmphasize null.
        if ((seen & 8) == 0) {
            this.isEmphasize = null;
        } else {
            this.isEmphasize = isEmphasize;
        }
        this.webClientId = webClientId;
        this.isUpload = isUpload;
        // Bit 6 clear leaves subMsg null.
        if ((seen & 64) == 0) {
            this.subMsg = null;
        } else {
            this.subMsg = subMsg;
        }
        this.targetDevice = targetDevice;
        this.targetPath = targetPath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.transmitted = transmitted;
        this.state = state;
        // Bit 13 clear sets cloudPath to the empty string, never null, so hashCode can dereference
        // it.
        if ((seen & 8192) == 0) {
            this.cloudPath = "";
        } else {
            this.cloudPath = cloudPath;
        }
    }

    /**
     * Writes elements by descriptor index. Each optional element is left out when it equals its
     * default, unless shouldEncodeElementDefault asks for defaults. Required elements are always
     * written.
     */
    public static final void write(FileTransferMsg fileTransferMsg, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(fileTransferMsg, "self");
        Intrinsics.checkNotNullParameter(compositeEncoder, "output");
        Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
        compositeEncoder.encodeStringElement(serialDescriptor, 0, fileTransferMsg.id);
        boolean z = true;
        // Example: appId "file" is left out unless defaults are requested, and reading it back
        // restores "file" because bit 1 stays clear.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || !Intrinsics.areEqual(fileTransferMsg.appId, "file")) {
            compositeEncoder.encodeStringElement(serialDescriptor, 1, fileTransferMsg.appId);
        }
        // category 2 is left out the same way and comes back as 2 when read.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || fileTransferMsg.category != 2) {
            compositeEncoder.encodeIntElement(serialDescriptor, 2, fileTransferMsg.category);
        }
        // A null isEmphasize is left out, and decoding leaves it null.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || fileTransferMsg.isEmphasize != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 3, BooleanSerializer.INSTANCE, fileTransferMsg.isEmphasize);
        }
        compositeEncoder.encodeStringElement(serialDescriptor, 4, fileTransferMsg.webClientId);
        compositeEncoder.encodeBooleanElement(serialDescriptor, 5, fileTransferMsg.isUpload);
        // A null subMsg is left out, and decoding leaves it null.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 6) || fileTransferMsg.subMsg != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, fileTransferMsg.subMsg);
        }
        compositeEncoder.encodeStringElement(serialDescriptor, 7, fileTransferMsg.targetDevice);
        compositeEncoder.encodeStringElement(serialDescriptor, 8, fileTransferMsg.targetPath);
        compositeEncoder.encodeStringElement(serialDescriptor, 9, fileTransferMsg.fileName);
        compositeEncoder.encodeLongElement(serialDescriptor, 10, fileTransferMsg.fileSize);
        compositeEncoder.encodeLongElement(serialDescriptor, 11, fileTransferMsg.transmitted);
        compositeEncoder.encodeIntElement(serialDescriptor, 12, fileTransferMsg.state);
        // z becomes false only when cloudPath is the empty default and defaults are not requested.
        // The element is then left out, and decoding gives back "".
        if (!compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 13) && Intrinsics.areEqual(fileTransferMsg.cloudPath, "")) {
            z = false;
        }
        if (z) {
            compositeEncoder.encodeStringElement(serialDescriptor, 13, fileTransferMsg.cloudPath);
        }
    }
}
