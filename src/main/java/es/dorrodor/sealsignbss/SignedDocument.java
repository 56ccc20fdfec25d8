/*
 * Holds an XML DOM document and a signature, and turns them into a two-layer encrypted payload and
 * back. Encryption first wraps the serialized XML in a CMS enveloped-data structure for a
 * certificate from an embedded keystore, then encrypts that encoding with triple-DES CBC, whose
 * salt and IV come from a five-part key string. Decryption undoes the layers in reverse order. A
 * constructor parses the document (a template, or a decrypted payload whose signature element is
 * read back), and buildSignedXml then appends elements to the root, serializes and encrypts.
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
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SignedDocument{
	final SignatureView panel;
	/**
	 * Base64 text of the keystore that both encryptPayload and decryptPayload load; they open it
	 * with the same hashed password.
	 */
	private final String keyStoreBase64 = "";
	/**
	 * DOM parsed by a constructor and mutated in place by buildSignedXml, so elements pile up on
	 * the same root across calls.
	 */
	private Document document = null;
	/**
	 * Raw signature bytes, Base64-encoded into the XML by buildSignedXml; null when a decrypted
	 * document has no signature element.
	 */
	private byte[] signature;

	// Converts a five-part key string into 16 key bytes
	private byte[]decodeKeyParts(final String key) {
		// The key must split into exactly five parts, each readable by Long.decode, which accepts
		// decimal, 0x or # hex, and leading-zero octal; other text throws NumberFormatException.
		String[] keyParts = key.split("");
		
		if (keyParts.length != 5) {
			throw new IllegalArgumentException("" + key);
		}
		
		for (int i = 0; i < keyParts.length; i++) {
			keyParts[i] = "" + keyParts[i];
		}
		// Parts are combined with OR, not addition, so a part wider than its slot (32, 16, 16, 16
		// and 48 bits in order) overlaps the bits of its neighbour instead of raising an error.
		long MSB = ((( Long.decode(keyParts[0]) << 16 
				| Long.decode(keyParts[1])) << 16 
				| Long.decode(keyParts[2]))),
			LSB =  (Long.decode(keyParts[3]) << 48 | Long.decode(keyParts[4]));
		
		// The two longs are written out big-endian, most significant byte first, giving 16 bytes.
		byte [] bytesAux = new byte[16];
		for(int i = 0; i < 8; i++) {
		      bytesAux[i] = (byte) (MSB >>> 8 * (7 - i));
		}
		for(int i = 8; i < 16; i++) {
		      bytesAux[i] = (byte) (LSB >>> 8 * (15 - i));
		}
		
		// Reverses the first four bytes and swaps each of the next two pairs, leaving the last
		// eight unchanged. For example, MSB 0x0011223344556677 gives bytesAux 00 11 22 33 44 55 66
		// 77 and bytes 33 22 11 00 55 44 77 66.
		byte [] bytes = new byte [16];
		bytes[0]=bytesAux[3];
		bytes[1]=bytesAux[2];
		bytes[2]=bytesAux[1];
		bytes[3]=bytesAux[0];
		bytes[4]=bytesAux[5];
		bytes[5]=bytesAux[4];
		bytes[6]=bytesAux[7];
		bytes[7]=bytesAux[6];
		for (int i=8;i<16;i++) {
			bytes[i]=bytesAux[i];
		}
		
		return bytes;
	}
	
	/**
	 * Hash a string
	 * @param hashWord string to hash
	 * @return hashed string
	 */
	private char[] hashToChars(String hashWord) {
		// getBytes uses the platform default charset, so non-ASCII input can hash differently on
		// different machines.
		SHA256Digest digest = new SHA256Digest();
		digest.reset();
 		byte[] input = hashWord.getBytes();
		digest.update(input, 0, input.length);
		byte[] hash = new byte[digest.getDigestSize()];
		digest.doFinal(hash, 0);

		// The 32-byte SHA-256 hash becomes 44 Base64 characters, one of them '=' padding; those
		// characters serve as the keystore password.
		return new String(Base64.encode(hash)).toCharArray();
	} 	

	// Decyphers a file to obtain the XML file inside
	private byte[] decryptPayload(final String key, final byte[] payloadBytes) throws Exception { 		
		byte [] bytesToDecrypt=decodeKeyParts(key);

		//Extract IV and salt from bytesToDecrypt
		byte[]salt = new byte[8];
		byte[]cipherIV = new byte[8];
		
		// Bytes 0 to 7 are the PBKDF2 salt and bytes 8 to 15 the CBC IV, matching the 8-byte DES
		// block size; encryptPayload splits the same way, so both sides need the same key string.
		System.arraycopy(bytesToDecrypt, 0, salt, 0, 8);
		System.arraycopy(bytesToDecrypt, 8, cipherIV, 0, 8);

		// PBKDF2 with HMAC-SHA1, 100 iterations and a 128-bit output yields a 16-byte key, which
		// DESedeEngine takes as two-key triple DES.
		PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA1Digest());
		 
		 generator.init(
				 ("").getBytes(), 
				 salt, 100);
		 byte [] keyBytes = ((KeyParameter) generator.generateDerivedParameters(128)).getKey();
		 
		 BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				 new CBCBlockCipher(
				 new DESedeEngine()));

		 cipher.init(false, new ParametersWithIV(new KeyParameter(
				 keyBytes), 
				 cipherIV));
		 
		 byte[] encryptedPayload = payloadBytes;
		 // getOutputSize gives an upper bound for the plaintext; doFinal continues at the offset
		 // processBytes returned and removes the padding.
		 byte[] decryptedPayload = new byte[cipher.getOutputSize(encryptedPayload.length)];
		 cipher.doFinal(decryptedPayload,cipher.processBytes(encryptedPayload,0,encryptedPayload.length, decryptedPayload, 0));

		 //Getting keystore
		 char[]keyStorePw = hashToChars("");
		 // Uses the JVM's default keystore type, so the embedded bytes must be in that format.
		 KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		 keyStore.load(new ByteArrayInputStream(Base64.decode(keyStoreBase64)),keyStorePw);
		 
		 //Getting key to decrypt the content key
		 final PrivateKey keysign = (PrivateKey) keyStore.getKey(("").substring(0,1),keyStorePw);
		 
		 // The outer layer's plaintext is parsed as CMS enveloped data; only the first recipient
		 // is used, and an empty recipient set makes next() throw.
		 CMSEnvelopedDataParser envelopedData = new CMSEnvelopedDataParser(new ByteArrayInputStream(decryptedPayload));
		 
		 //Getting RecipientInformation
		 final RecipientInformation recipient = (RecipientInformation) envelopedData.getRecipientInfos().getRecipients().iterator().next();

		 // Getting content
		 final InputStream xmlInputStream = recipient.getContentStream(new JceKeyTransEnvelopedRecipient(keysign).setProvider((""))).getContentStream();
		 
		 //Extracting XML from inputstream
		 ByteArrayOutputStream payloadBuffer = new ByteArrayOutputStream();
		 byte[] byteToRead = new byte[1024];
		 
		 int read ;
		
		 // Copies the decrypted content stream in 1024-byte chunks until read returns -1.
		 while ((read =  xmlInputStream.read(byteToRead, 0, byteToRead.length)) != -1) {
			 payloadBuffer.write(byteToRead, 0, read);
		 }
		 
		 payloadBuffer.flush();

		return payloadBuffer.toByteArray();
	}

	// Cyphers the XML payload
	private byte[] encryptPayload(final String key, final byte[]payloadBytes) 
			throws IOException, KeyStoreException, 
			NoSuchAlgorithmException, CertificateException, CMSException, InvalidCipherTextException{
		 
		 //Getting SignatureCertificate
		 char[]keyStorePw = hashToChars("");
		 // Loads the same embedded keystore as decryptPayload, so the certificate here must pair
		 // with the private key used there.
		 KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		 keyStore.load(new ByteArrayInputStream(Base64.decode(keyStoreBase64)),keyStorePw);
		 
		 // The recipient certificate's alias is a different one-character substring from the
		 // private key's alias in decryptPayload.
		 X509Certificate signatureCert =(( X509Certificate ) keyStore.getCertificate( (("").substring(1,2)) )) ;
		 
		 //Enveloping the payload for the signature certificate
		 OutputEncryptor  contentEncryptor =  new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC)

				.setProvider(
				(""))
				.build();
		 
		 CMSEnvelopedData encryptedPayload;

		 CMSEnvelopedDataGenerator envelopedDataGenerator = new CMSEnvelopedDataGenerator();

		 // The single recipient gets the random triple-DES content key wrapped with the
		 // certificate's public key.
		 envelopedDataGenerator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(signatureCert));
		 
		 CMSProcessableByteArray content=  new CMSProcessableByteArray(payloadBytes);
		 
		 encryptedPayload = envelopedDataGenerator.generate(content,contentEncryptor);
		 
		// Ciphering payload with a key derived from the given key string.
		byte [] bytesToCrypt=decodeKeyParts(key);
		
		// Salt and IV come from the key string exactly as in decryptPayload; a different key
		// string makes the outer layer unreadable there.
		byte[]salt = new byte[8];
		byte[]cipherIv = new byte[8];
		
		System.arraycopy(bytesToCrypt, 0, salt, 0, 8);
		System.arraycopy(bytesToCrypt, 8, cipherIv, 0, 8);
		
		// Password, salt handling, iteration count and key length must match decryptPayload for
		// the outer layer to round-trip.
		PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA1Digest());
		
		 generator.init(
				 ("").getBytes(), 
				 salt, 
				 100);
		 
		 byte [] derivedKey = ((KeyParameter) generator.generateDerivedParameters(128)).getKey();
		
		 
		 BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				 new CBCBlockCipher(
				 new DESedeEngine()));
		 
		 cipher.init(true, new ParametersWithIV(new KeyParameter(
				 derivedKey),
				 cipherIv));
		 
		 // The outer cipher encrypts the DER encoding of the enveloped data, so decryption must
		 // remove this layer before parsing CMS.
		 byte[] encryptedContent = encryptedPayload.getEncoded();
		 byte[] cipheredPayload = new byte[cipher.getOutputSize(encryptedContent.length)];
		 cipher.doFinal(cipheredPayload,cipher.processBytes(encryptedContent,0,encryptedContent.length, cipheredPayload, 0));

        return cipheredPayload;
	}
	
	// Constructor for creating a signedDocument from the empty template with a given signature
	private SignedDocument(final SignatureView panel,final byte[] signature) throws Exception {
		this.panel = panel;

		byte[] bytesToParse;
		// The template bytes are parsed as is; the signature comes from the caller rather than
		// from the XML.
		bytesToParse = ( "" ).getBytes();

		this.signature = signature;
		DocumentBuilder dBuilder =  DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// This parser does not set the entity features the other constructor sets.
		document = dBuilder.parse(new ByteArrayInputStream(bytesToParse));
	}
	
	// Constructor for creating a signedDocument with an XML that already has a signature
	private SignedDocument(final SignatureView panel,final String key, final byte[] bytesToDecrypt) throws Exception {
		this.panel = panel;
		
		byte[] bytesToParse;
		// A null payload falls back to the template, and the key is then never used.
		if (bytesToDecrypt==null) {
			bytesToParse = ( "" ).getBytes();
		}else {
			bytesToParse = decryptPayload(key,bytesToDecrypt);
		}
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// External entities are never resolved
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		document = dBuilder.parse(new ByteArrayInputStream(bytesToParse));
		
		// Reset so that a document without the signature element leaves it null, which later stops
		// buildSignedXml from writing signature nodes.
		signature = null;
	
		// Reading the signature tag into the signature field
		if (document.getElementsByTagName(("")).getLength() > 0) {
			// Only the first matching element is read; its text is Base64-decoded into raw bytes.
			signature = Base64.decode((document.
					getElementsByTagName(("")).
					item(0).getTextContent()));
		}
	}

	
	// Constructs the xml with a whole signature and cyphers it with the key received as a param
	private byte[] buildSignedXml(final String key, final int xPlache, final int yPlache, 
			final String language, final String page, final byte[] signatureVersion, final byte[] signatureValue) throws Exception {
			
		// Each call appends new child elements to the root in a fixed order, so calling twice on
		// one instance duplicates them.
		Element xPlacheNode = document.createElement(("") );
		xPlacheNode.setTextContent(Integer.toString(xPlache));
		document.getDocumentElement().appendChild(xPlacheNode);
		
		Element yPlacheNode = document.createElement(("") );
		yPlacheNode.setTextContent(Integer.toString(yPlache));
		document.getDocumentElement().appendChild(yPlacheNode);
					
		Element languageNode = document.createElement(("") );
		languageNode.setTextContent(language);
		document.getDocumentElement().appendChild(languageNode);
		
		Element aliasNode = document.createElement(("") );
		aliasNode.setTextContent(page);
		document.getDocumentElement().appendChild(aliasNode);
		
		Element digestNode = document.createElement(("") );
		digestNode.setTextContent(new String(Base64.encode(signatureVersion)));
		document.getDocumentElement().appendChild(digestNode);
		
		// The date is formatted with the default locale and time zone of the machine.
		SimpleDateFormat dateFormat = new SimpleDateFormat("");

		Element dateNode = document.createElement(("") );
		dateNode.setTextContent(dateFormat.format(new Date()));
		document.getDocumentElement().appendChild(dateNode);
		
		// The signature value is written only if the document also holds a signature; otherwise it
		// is dropped.
		if(signatureValue != null && signature != null) {
			Element digestValueNode = document.createElement(("") );
			digestValueNode.setTextContent(new String(Base64.encode(signatureValue)));
			document.getDocumentElement().appendChild(digestValueNode);
		}
		
		if(signature != null) {
			Element signNode = document.createElement(("") );
			signNode.setTextContent(new String(Base64.encode(signature)));
			document.getDocumentElement().appendChild(signNode);
		}
		
		ByteArrayOutputStream signedXml = new ByteArrayOutputStream();
		StreamResult output = new StreamResult(signedXml);
		TransformerFactory transformFactory = TransformerFactory.newInstance();
		Transformer transformer = transformFactory.newTransformer();
		// A transformer with no stylesheet copies the DOM unchanged into the byte buffer.
		transformer.transform(new DOMSource(document), output);
		
		
		byte [] bytesToCrypt = signedXml.toByteArray();
        // The serialized XML goes through both encryption layers, so the result can be read back
        // by the key-taking constructor with the same key.
        return encryptPayload(key,bytesToCrypt);
	}	
}
