/*
 * Builds an XML packet from caller values, seals it under two encryption layers, and reads such
 * packets back. A document starts either from the template XML in strings[16] (create) or from a
 * received blob (load). Loading removes a triple-DES CBC layer, keyed by PBKDF2 from the caller's
 * five-part key string. It then opens a CMS enveloped-data layer with a private key from a
 * keystore held as Base64. buildSealedXml appends the pin, tPin, imei, ip4Protocol, ipAddress,
 * timestamp and signature values to the held DOM, serializes it, and seals it in the reverse
 * order: CMS envelope to a certificate from the same keystore, then the PBKDF2 triple-DES layer.
 * Every string the methods use comes from the static initializers at the bottom, which the
 * language runs before any static method of the class.
 */
package es.dorrodor.sealsignbss;

import app.lookup.SignatureView;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class SealedXmlDocument {
	/**
	 * Each slot is filled once by the static initializers below. Field initializers and static
	 * blocks run in textual order, so this array exists before any block writes to it. Slots 0 to
	 * 8 hold element names and a date pattern; slots 9 to 17 feed the parsing and crypto steps.
	 */
	private static final String[] strings = new String[18];

	/**
	 * The DOM that buildSealedXml appends to; it is changed in place, so each call adds another
	 * full set of elements under the same root.
	 */
	private Document document = null;
	/**
	 * Raw bytes kept between loading and building: set by create from its argument, or by load
	 * from the Base64 text of the first strings[6] element. It stays null when that element is
	 * absent.
	 */
	private byte[] signature = null;

	final SignatureView view;

	/**
	 * Turns the caller's key string into 16 bytes. The string is split by the shown pattern and
	 * must give exactly five parts, otherwise IllegalArgumentException carries strings[15]
	 * followed by the input. Parts 0 to 2 fill the high long and parts 3 and 4 the low long, each
	 * written big-endian, then the first eight bytes are regrouped. Callers use bytes 0 to 7 as
	 * PBKDF2 salt and 8 to 15 as CBC IV.
	 */
	private byte[] toKeyBytes(String hexKey) {
		String[] parts = hexKey.split("");
		if (parts.length != 5) {
			throw new IllegalArgumentException(strings[15] + hexKey);
		}

		// Each part gets strings[14] in front before Long.decode reads it; a part Long.decode
		// cannot parse throws NumberFormatException, which the callers' catch blocks rethrow
		// unchanged.
		for (int iteration = 0; iteration < 5; iteration++) {
			parts[iteration] = strings[14] + parts[iteration];
		}

		// The parts are ORed without masking, so parts 1 and 2 must fit in 16 bits and part 0 in
		// 32 bits or their bits overlap or fall off; parts 0x00112233, 0x4455 and 0x6677 give
		// 0x0011223344556677.
		long hi = Long.decode(parts[0])
			<< 16 | Long.decode(parts[1]);
		hi = hi << 16 | Long.decode(parts[2]);
		// Part 3 takes the top 16 bits and part 4 the low 48, so part 4 must fit in 48 bits; parts
		// 0x8899 and 0xAABBCCDDEEFF give 0x8899AABBCCDDEEFF.
		long lo = Long.decode(parts[3]) << 48 | Long.decode(parts[4]);
		byte[] keyBytes = new byte[16];
		// Most significant byte first: counter 0 takes bits 56 to 63, so the high long above
		// yields 00 11 22 33 44 55 66 77.
		for (int counter = 0; counter < 8; counter++) {
			keyBytes[counter] = (byte) (hi >>> (8 * (7 - counter)));
		}
		// Same for the low long into bytes 8 to 15, giving 88 99 AA BB CC DD EE FF for the
		// example.
		for (int count = 8; count < 16; count++) {
			keyBytes[count] = (byte) (lo >>> (8 * (15 - count)));
		}

		// Reverse the byte order of the first three groups (4, 2 and 2 bytes); the rest is copied as is.
		byte[] keysBytes = keyBytes;
		byte[] result = new byte[keysBytes.length];
		// Continuing the example, bytes 0 to 7 become 33 22 11 00 55 44 77 66, which is the salt
		// the callers split off, while 88 99 AA BB CC DD EE FF stays as the IV.
		result[0] = keysBytes[3];
		result[1] = keysBytes[2];
		result[2] = keysBytes[1];
		result[3] = keysBytes[0];
		result[4] = keysBytes[5];
		result[5] = keysBytes[4];
		result[6] = keysBytes[7];
		result[7] = keysBytes[6];

		for (int index = 8; index < keysBytes.length; index++) {
			result[index] = keysBytes[index];
		}
		return result;
	}

	/**
	 * Derives the keystore password: SHA-256 over the input's bytes in the platform default
	 * charset, then Base64. The result is always 44 chars, since 32 bytes make 10 full groups plus
	 * one padded group ending in '='.
	 */
	private char[] hashToChars(String data) {
		SHA256Digest hashDigest = new SHA256Digest();
		hashDigest.reset();
		hashDigest.update(data.getBytes(), 0, data.getBytes().length);

		byte[] digest = new byte[hashDigest.getDigestSize()];
		hashDigest.doFinal(digest, 0);
		return new String(Base64.encode(digest)).toCharArray();
	}

	/**
	 * Removes both sealing layers of a received blob: the triple-DES layer first, then the CMS
	 * envelope via the keystore's private key. Any failure, including bad padding or a wrong key,
	 * is rethrown unchanged through sneakyThrow. Callers can therefore get checked exceptions such
	 * as InvalidCipherTextException without a throws clause.
	 */
	private byte[] decryptPayload(String hexCode, byte[] signature) {
		try {
			byte[] keyBytes = toKeyBytes(hexCode);
			byte[] des0Bytes = new byte[8];
			byte[] des1Bytes = new byte[8];

			System.arraycopy(keyBytes, 0, des0Bytes, 0, 8);
			System.arraycopy(keyBytes, 8, des1Bytes, 0, 8);

			// PBKDF2 with HMAC-SHA1, password strings[17], 100 rounds, salt from bytes 0 to 7.
			// Asking for 8 * 16 = 128 bits yields a 16-byte key, which DESedeEngine takes as
			// two-key triple DES (K1, K2, K1).
			PKCS5S2ParametersGenerator keyGen = new PKCS5S2ParametersGenerator(new SHA1Digest());
			keyGen.init(strings[17].getBytes(), des0Bytes, 100);
			byte[] derivedKey = ((KeyParameter) keyGen.generateDerivedParameters(des1Bytes.length * 16)).getKey();

			// CBC over triple DES with PaddedBufferedBlockCipher's default PKCS7 padding; a wrong
			// key or IV usually shows up as InvalidCipherTextException from doFinal when the pad
			// does not check out.
			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
			cipher.init(false, new ParametersWithIV(new KeyParameter(derivedKey), des1Bytes));

			// getOutputSize gives an upper bound, so the array can be longer than the plaintext;
			// the counts returned by processBytes and doFinal are not kept, and the whole array
			// goes to the CMS parser.
			byte[] envelopedBytes = new byte[cipher.getOutputSize(signature.length)];
			cipher.doFinal(envelopedBytes, cipher.processBytes(signature, 0, signature.length, envelopedBytes, 0));

			ByteArrayOutputStream xmlBuffer = null;
			// Load KeyStore
			{
				char[] storePassword = hashToChars(strings[12]);

				KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());

				// The keystore is of the platform's default type, read from the Base64 in
				// strings[11]; the hashToChars result for strings[12] opens the store and also
				// unlocks the key entry.
				store.load(new ByteArrayInputStream(Base64.decode(strings[11])), storePassword);

				// The key alias is the first character of strings[13] and encryptAndSign uses the
				// second for the certificate, so strings[13] must be at least two chars long or
				// substring throws.
				PrivateKey authPrivateRsaKey = (PrivateKey) store.getKey(strings[13].substring(0, 1), storePassword);
				JceKeyTransEnvelopedRecipient keyRecipient = new JceKeyTransEnvelopedRecipient(authPrivateRsaKey);
				CMSEnvelopedDataParser envelopedParser = new CMSEnvelopedDataParser(new ByteArrayInputStream(envelopedBytes));

				// Only the first recipient is read; an envelope with no recipients makes next
				// throw NoSuchElementException, and further recipients are ignored.
				java.util.Iterator<?> it = envelopedParser.getRecipientInfos().getRecipients().iterator();
				RecipientInformation recipientInfo = (RecipientInformation) it.next();
				// strings[9] names the JCA provider for unwrapping the content key; the stream
				// returned here is read below.
				InputStream encryptedContent = recipientInfo.getContentStream(keyRecipient.setProvider(strings[9]))
						.getContentStream();

				xmlBuffer = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];

				int bytesRead = -1;
				// Copies in 1024-byte chunks until read returns -1, so content of any length ends
				// up in xmlBuffer.
				while ((bytesRead = encryptedContent.read(buffer, 0, buffer.length)) != -1) {
					xmlBuffer.write(buffer, 0, bytesRead);
				}
				xmlBuffer.flush();
				encryptedContent.close();
			}
			return xmlBuffer.toByteArray();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Seals serialized XML in the reverse order of decryptPayload. The content is first wrapped in
	 * a CMS enveloped-data structure with triple-DES content encryption, its key wrapped for the
	 * keystore certificate. Those DER bytes are then encrypted again with triple-DES CBC under a
	 * PBKDF2 key from hexCode and password strings[10].
	 */
	private byte[] encryptAndSign(String hexCode, byte[] originPacket) throws IOException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException, CMSException, InvalidCipherTextException {
		byte[] encryptedData = null;
		X509Certificate clientCertificate;
		{
			char[] storePassword = hashToChars(strings[12]);

			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());

			store.load(new ByteArrayInputStream(Base64.decode(strings[11])), storePassword);
			// Sealing needs only the certificate, found under the second character of strings[13];
			// the private key stays in the store.
			clientCertificate = (X509Certificate) store.getCertificate(strings[13].substring(1, 2));
		}

		// DES_EDE3_CBC content encryption from provider strings[9]; the content key is wrapped for
		// the single certificate added below, so opening it needs the matching private key.
		final OutputEncryptor contentEncryptor = new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC)
				.setProvider(strings[9]).build();

		final CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(clientCertificate));
		final CMSEnvelopedData envelopedData = generator.generate(new CMSProcessableByteArray(originPacket), contentEncryptor);
		{
			byte[] keyBytes = toKeyBytes(hexCode);
			byte[] saltBytes = new byte[8];
			byte[] outVector = new byte[8];

			// Same salt and IV split as decryptPayload, so a given hexCode always yields the same
			// IV.
			System.arraycopy(keyBytes, 0, saltBytes, 0, 8);
			System.arraycopy(keyBytes, 8, outVector, 0, 8);

			PKCS5S2ParametersGenerator keyGen = new PKCS5S2ParametersGenerator(new SHA1Digest());
			// Password strings[10], 100 rounds, 128-bit output, giving a 16-byte two-key
			// triple-DES key; decryptPayload uses strings[17] here instead.
			keyGen.init(strings[10].getBytes(), saltBytes, 100);
			byte[] derivedKey = ((KeyParameter) keyGen.generateDerivedParameters(outVector.length * 16)).getKey();

			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
			cipher.init(true, new ParametersWithIV(new KeyParameter(derivedKey), outVector));

			// For encryption with padding, getOutputSize rounds up to the next full block: 100
			// encoded bytes give 104, and a multiple of 8 such as 96 gets a whole extra block,
			// also 104.
			byte[] outBytes = new byte[cipher.getOutputSize(envelopedData.getEncoded().length)];
			cipher.doFinal(outBytes, cipher.processBytes(envelopedData.getEncoded(), 0, envelopedData.getEncoded().length,
					outBytes, 0));
			encryptedData = outBytes;
		}
		return encryptedData;
	}

	/**
	 * Starts from the template XML in strings[16] and keeps the given signature bytes as they are,
	 * without parsing them; parse errors leave as the declared checked exceptions.
	 */
	private SealedXmlDocument(SignatureView view, byte[] signature) throws IOException,
			ParserConfigurationException, SAXException {
		this.view = view;

		this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new ByteArrayInputStream(strings[16].getBytes()));
		this.signature = signature;
	}

	/**
	 * Here the byte argument is the sealed blob, not a signature: null means there is nothing to
	 * unseal and the template is parsed, otherwise decryptPayload strips both layers first.
	 */
	private SealedXmlDocument(SignatureView view, String hexCode, byte[] signature) {
		this.view = view;

		try {
			byte[] xml = null;
			if (signature == null) {
				xml = strings[16].getBytes();
			} else {
				xml = decryptPayload(hexCode, signature);
			}

			DocumentBuilder db = null;
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			this.document = db.parse(new ByteArrayInputStream(xml));

			// Only the first strings[6] element counts; its text is Base64-decoded into the field,
			// and without such an element the field stays null.
			if (this.document.getElementsByTagName(strings[6]).getLength() > 0) {
				this.signature = Base64.decode(this.document.getElementsByTagName(strings[6]).item(0)
						.getTextContent());
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Appends one element per value to the root of the held document in a fixed order, then
	 * serializes and seals the whole document; any exception, checked or not, leaves unchanged
	 * through sneakyThrow.
	 */
	private byte[] buildSealedXml(String hexCode, int pin, int tPin, String imei, String ip4Protocol,
			byte[] ipAddress, byte[] signature) {
		try {
			byte[] sealedXml = null;
			// Integers are written in decimal with a minus sign when negative; pin 1234 becomes
			// the text 1234 under element strings[0].
			Element elementPin = document.createElement(strings[0]);
			elementPin.setTextContent(Integer.toString(pin));
			document.getDocumentElement().appendChild(elementPin);

			Element elementTPin = document.createElement(strings[8]);
			elementTPin.setTextContent(Integer.toString(tPin));
			document.getDocumentElement().appendChild(elementTPin);

			Element elementImei = document.createElement(strings[7]);
			elementImei.setTextContent(imei);
			document.getDocumentElement().appendChild(elementImei);

			Element elementProtocol = document.createElement(strings[2]);
			elementProtocol.setTextContent(ip4Protocol);
			document.getDocumentElement().appendChild(elementProtocol);

			Element elementIPAddress = document.createElement(strings[5]);
			// The address is stored as Base64 of the raw bytes; the four bytes 10, 0, 0, 1 become
			// CgAAAQ==.
			elementIPAddress.setTextContent(new String(Base64.encode(ipAddress)));
			document.getDocumentElement().appendChild(elementIPAddress);

			// The timestamp is the current time formatted with pattern strings[4] in the JVM's
			// default time zone and locale, taken once per call.
			SimpleDateFormat sdf = new SimpleDateFormat(strings[4]);
			Element elementDate = document.createElement(strings[3]);
			elementDate.setTextContent(sdf.format(new Date()));
			document.getDocumentElement().appendChild(elementDate);

			// The signature argument is written only when the document also holds a stored
			// signature; otherwise the argument is dropped without notice.
			if (signature != null && this.signature != null) {
				Element elementModeTPin = document.createElement(strings[1]);
				elementModeTPin.setTextContent(new String(Base64.encode(signature)));
				document.getDocumentElement().appendChild(elementModeTPin);
			}

			// The stored signature goes last, Base64-encoded, whether it came from create or from
			// load.
			if (this.signature != null) {
				Element elementModeSignature = document.createElement(strings[6]);
				elementModeSignature.setTextContent(new String(Base64.encode(this.signature)));
				document.getDocumentElement().appendChild(elementModeSignature);
			}

			{
				// The default Transformer copies the DOM unchanged into memory, including the root
				// and any elements from the template or loaded XML, before encryptAndSign seals
				// the bytes.
				StreamResult writer = new StreamResult(
						new ByteArrayOutputStream());
				TransformerFactory.newInstance().newTransformer().transform(
						new DOMSource(document), writer);
				sealedXml = encryptAndSign(hexCode, ((ByteArrayOutputStream) writer.getOutputStream())
						.toByteArray());
			}
			return sealedXml;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Static entry so package code can build a packet from a document returned by load or create.
	 */
	static byte[] buildSealedXml(SealedXmlDocument document, String hexCode, int pin, int tPin,
			String imei, String ip4Protocol, byte[] ipAddress, byte[] signature) {
		return document.buildSealedXml(hexCode, pin, tPin, imei, ip4Protocol, ipAddress, signature);
	}

	/**
	 * Returns the field itself, so the caller shares the array the document holds; null when
	 * nothing was stored.
	 */
	static byte[] getSignature(SealedXmlDocument document) {
		return document.signature;
	}

	// Each string is de-obfuscated with a repeating five-key XOR.
	static {
		// Rewrites each char in place by XOR with one of five constants chosen by position mod 5,
		// so positions 0, 5 and 10 share a constant; XOR is its own inverse, so running the loop
		// again restores the input.
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Element name for the pin value in buildSealedXml.
		strings[0] = new String(STRING_DATA).intern();
	}

	/**
	 * Unseals a blob, or parses the template when the blob is null; failures arrive unchecked from
	 * the constructor.
	 */
	static SealedXmlDocument load(SignatureView view, String hexCode, byte signature[]) {
		SealedXmlDocument document = new SealedXmlDocument(view, hexCode, signature);
		return document;
	}

	static SealedXmlDocument create(SignatureView view, byte signature[]) throws IOException,
			ParserConfigurationException, SAXException {
		// The result holds the template DOM and the given bytes as its stored signature, ready for
		// buildSealedXml.
		SealedXmlDocument document = new SealedXmlDocument(view, signature);
		return document;
	}

	/**
	 * At call sites T is inferred as RuntimeException and erasure makes the cast do nothing at run
	 * time, so the original Throwable leaves unwrapped even when checked. The RuntimeException
	 * return type lets callers write throw sneakyThrow(t) so the compiler sees the path end; it
	 * never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Element name under which buildSealedXml writes the signature argument.
		strings[1] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Element name for the ip4Protocol text.
		strings[2] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Element name for the timestamp.
		strings[3] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// SimpleDateFormat pattern for the timestamp; an invalid pattern makes buildSealedXml
		// throw IllegalArgumentException.
		strings[4] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Element name for the Base64 address.
		strings[5] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Element name for the stored signature, read by load and written by buildSealedXml.
		strings[6] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Element name for the imei text.
		strings[7] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Element name for the tPin value.
		strings[8] = new String(STRING_DATA).intern();
	}

	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// JCA provider name for both the CMS content encryptor and the key-transport recipient.
		strings[9] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// PBKDF2 password for the outer layer when sealing.
		strings[10] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Base64 text of the keystore holding both the private key and the certificate.
		strings[11] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Input that hashToChars turns into the keystore and key password.
		strings[12] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Its first two characters are the key alias and the certificate alias.
		strings[13] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Prefix put in front of each key part before Long.decode.
		strings[14] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Message prefix for the wrong-part-count error in toKeyBytes.
		strings[15] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// Template XML; it must parse and have a root element, since buildSealedXml appends to
		// getDocumentElement.
		strings[16] = new String(STRING_DATA).intern();
	}
	static {
		final char[] STRING_DATA = "".toCharArray();
		final int STRING_LEN = STRING_DATA.length;
		for (int STRING_I = 0; STRING_I < STRING_LEN; STRING_I++) {
			final char STRING_C = STRING_DATA[STRING_I];
			switch (STRING_I % 5) {
				case 0:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x48);
					break;
				case 1:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x57);
					break;
				case 2:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x16);
					break;
				case 3:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x77);
					break;
				default:
					STRING_DATA[STRING_I] = (char) (STRING_C ^ 0x4D);
			}
		}
		// PBKDF2 password for the outer layer when unsealing.
		strings[17] = new String(STRING_DATA).intern();
	}
}
