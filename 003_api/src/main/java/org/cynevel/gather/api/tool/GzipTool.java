/*
 * Round-trips an Envelopes object through Java serialization wrapped in gzip: one method turns it
 * into compressed bytes, the other reverses that.
 */
package org.cynevel.gather.api.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.cynevel.gather.model.param.envelope.Envelopes;

/**
 * 报文体压缩: the server moves a message's envelopes into its gzipped body (Message.bodyData), the
 * client takes them out again.
 */
public class GzipTool {

	public static byte[] EnvelopesToByte(Envelopes envelopes) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// try-with-resources closes the object stream, which also finishes the gzip trailer; the
		// bytes are taken only after that, so the output is complete.
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
			out.writeObject(envelopes);
		} catch (IOException e) {
			// I/O failures become an unchecked IllegalStateException, so callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	public static Envelopes ByteToEnvelopes(byte[] data) {
		try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(data)))) {
			// Throws ClassCastException if the bytes hold some other type of object.
			return (Envelopes) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
