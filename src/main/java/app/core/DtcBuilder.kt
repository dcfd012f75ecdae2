/*
 * Turns the EF.SOD and DG1..DG16 text values in a list of setting entries into one Base64 "DTC"
 * entry. buildDtc looks up and decodes each value and wraps them with an EF.COM version in a
 * container. writeContainer then drives writeDataGroups and writeEfCom into a reverse stream, so
 * each element's content is written before its length and tag. Each writer first checks for a
 * cached code array and writes that in place of fresh content. The byte counts the helpers return
 * feed the enclosing SEQUENCE length.
 */
package app.core

import android.util.Base64
import com.beanit.asn1bean.ber.BerLength
import com.beanit.asn1bean.ber.BerTag
import com.beanit.asn1bean.ber.ReverseByteArrayOutputStream
import com.beanit.asn1bean.ber.types.BerOctetString
import java.io.OutputStream
import java.math.BigInteger

internal object DtcBuilder {
  /**
   * Builds a "DTC" entry from the EF.SOD and DG1..DG16 entries.
   * Returns null unless both DG1 and DG2 have a value.
   */
  @JvmStatic
  fun buildDtc(entries: List<SettingEntry>): SettingEntry? {
    // A missing key and a null value both become an empty string; if a key repeats, only its first
    // entry counts.
    val sod = entries.firstOrNull { it.key == "EF.SOD" }?.value.orEmpty()
    val dg1 = entries.firstOrNull { it.key == "DG1" }?.value.orEmpty()
    val dg2 = entries.firstOrNull { it.key == "DG2" }?.value.orEmpty()
    val dg3 = entries.firstOrNull { it.key == "DG3" }?.value.orEmpty()
    val dg4 = entries.firstOrNull { it.key == "DG4" }?.value.orEmpty()
    val dg5 = entries.firstOrNull { it.key == "DG5" }?.value.orEmpty()
    val dg6 = entries.firstOrNull { it.key == "DG6" }?.value.orEmpty()
    val dg7 = entries.firstOrNull { it.key == "DG7" }?.value.orEmpty()
    val dg8 = entries.firstOrNull { it.key == "DG8" }?.value.orEmpty()
    val dg9 = entries.firstOrNull { it.key == "DG9" }?.value.orEmpty()
    val dg10 = entries.firstOrNull { it.key == "DG10" }?.value.orEmpty()
    val dg11 = entries.firstOrNull { it.key == "DG11" }?.value.orEmpty()
    val dg12 = entries.firstOrNull { it.key == "DG12" }?.value.orEmpty()
    val dg13 = entries.firstOrNull { it.key == "DG13" }?.value.orEmpty()
    val dg14 = entries.firstOrNull { it.key == "DG14" }?.value.orEmpty()
    val dg15 = entries.firstOrNull { it.key == "DG15" }?.value.orEmpty()
    val dg16 = entries.firstOrNull { it.key == "DG16" }?.value.orEmpty()
    // Only DG1 and DG2 are required; an absent EF.SOD or DG3..DG16 becomes an empty octet string
    // rather than stopping the build.
    val encoded = if (dg1.isEmpty() || dg2.isEmpty())
      null
    else {
      // The EF.COM version is fixed at 1, so writeEfCom emits content 0x01, length 0x01 and the
      // INTEGER tag.
      val container = StyleSet(
        BerOctetString(DataGroupContainer.decode(sod)),
        BerOctetString(DataGroupContainer.decode(dg1)),
        BerOctetString(DataGroupContainer.decode(dg2)),
        BerOctetString(DataGroupContainer.decode(dg3)),
        BerOctetString(DataGroupContainer.decode(dg4)),
        BerOctetString(DataGroupContainer.decode(dg5)),
        BerOctetString(DataGroupContainer.decode(dg6)),
        BerOctetString(DataGroupContainer.decode(dg7)),
        BerOctetString(DataGroupContainer.decode(dg8)),
        BerOctetString(DataGroupContainer.decode(dg9)),
        BerOctetString(DataGroupContainer.decode(dg10)),
        BerOctetString(DataGroupContainer.decode(dg11)),
        BerOctetString(DataGroupContainer.decode(dg12)),
        BerOctetString(DataGroupContainer.decode(dg13)),
        BerOctetString(DataGroupContainer.decode(dg14)),
        BerOctetString(DataGroupContainer.decode(dg15)),
        BerOctetString(DataGroupContainer.decode(dg16))
      ).let { DataGroupContainer(EfCom(1), it) }
      // The buffer starts at 1024 bytes; the second argument lets it grow, so large data groups do
      // not overflow it.
      val stream = ReverseByteArrayOutputStream(1024, true)
      writeContainer(container, stream)
      // Written bytes sit at the back of the buffer, from index + 1 to the end, because the stream
      // fills from the last position down.
      val index = stream.index
      // An index of -1 means the buffer is exactly full, so the whole array is the encoding.
      val bytes = if (index == -1)
        stream.buffer
      else {
        val source = stream.buffer
        // For example, a 1024-byte buffer with index 1000 holds 1024 - 1000 - 1 = 23 bytes, copied
        // from position 1001.
        val size = source.size - index - 1
        ByteArray(size).also {
          System.arraycopy(source, index + 1, it, 0, it.size)
        }
      }
      // Base64.DEFAULT line-wraps the text and ends it with a newline.
      Base64.encodeToString(bytes, Base64.DEFAULT)
    }
    // Stays null when DG1 or DG2 is empty, so no DTC entry is produced.
    return encoded?.let { SettingEntry("DTC", it) }
  }

  // The stream is filled back to front, so content comes first, then its length, then its tag.
  private fun writeContainer(container: DataGroupContainer, stream: OutputStream) {
    val cached = container.code
    if (cached != null) {
      stream.write(cached)
      DataGroupContainer.dataTag.encode(stream)
    } else {
      // Data groups are written before EF.COM so that, reading front to back, EF.COM comes first;
      // their two returned sizes add up to the SEQUENCE length.
      val dataGroupsSize = writeDataGroups(container.dataGroups, stream)
      val efComSize = writeEfCom(container.efCom, stream)
      BerLength.encodeLength(stream, dataGroupsSize + efComSize)
      DataGroupContainer.dataTag.encode(stream)
    }
  }

  // Writes the data groups from the highest tag down; DG3..DG16 only when not empty.
  private fun writeDataGroups(groups: StyleSet, stream: OutputStream): Int {
    val cached = groups.code
    if (cached != null) {
      stream.write(cached)
      return StyleSet.tag.encode(stream) + cached.size
    }
    // Groups go in from DG16 down to EF.SOD because the reverse stream leaves them in ascending
    // order, EF.SOD first.
    var size = 0
    if (groups.dg16.value.isNotEmpty()) size += writeField(stream, groups.dg16, 16)
    if (groups.dg15.value.isNotEmpty()) size += writeField(stream, groups.dg15, 15)
    if (groups.dg14.value.isNotEmpty()) size += writeField(stream, groups.dg14, 14)
    if (groups.dg13.value.isNotEmpty()) size += writeField(stream, groups.dg13, 13)
    if (groups.dg12.value.isNotEmpty()) size += writeField(stream, groups.dg12, 12)
    if (groups.dg11.value.isNotEmpty()) size += writeField(stream, groups.dg11, 11)
    if (groups.dg10.value.isNotEmpty()) size += writeField(stream, groups.dg10, 10)
    if (groups.dg9.value.isNotEmpty()) size += writeField(stream, groups.dg9, 9)
    if (groups.dg8.value.isNotEmpty()) size += writeField(stream, groups.dg8, 8)
    if (groups.dg7.value.isNotEmpty()) size += writeField(stream, groups.dg7, 7)
    if (groups.dg6.value.isNotEmpty()) size += writeField(stream, groups.dg6, 6)
    if (groups.dg5.value.isNotEmpty()) size += writeField(stream, groups.dg5, 5)
    if (groups.dg4.value.isNotEmpty()) size += writeField(stream, groups.dg4, 4)
    if (groups.dg3.value.isNotEmpty()) size += writeField(stream, groups.dg3, 3)
    // DG2, DG1 and EF.SOD are always written; an empty EF.SOD still takes 2 bytes, a zero length
    // byte and its tag.
    size += writeField(stream, groups.dg2, 2)
    size += writeField(stream, groups.dg1, 1)
    size += writeField(stream, groups.sod, 0)
    // The count includes this set's own length and tag bytes; for example, only a 3-byte DG1 and
    // 4-byte DG2 give 5 + 6 + 2 = 13 content bytes, plus 1 length byte plus the tag.
    return size + BerLength.encodeLength(stream, size) + StyleSet.tag.encode(stream)
  }

  private fun writeEfCom(efCom: EfCom, stream: OutputStream): Int {
    val cached = efCom.code
    if (cached != null) {
      stream.write(cached)
      return EfCom.tag.encode(stream) + cached.size
    }
    // toByteArray gives the shortest two's-complement form, so 1 becomes one byte 0x01 and 128
    // becomes 0x00 0x80.
    val bytes = BigInteger.valueOf(efCom.version).toByteArray()
    val length = bytes.size
    stream.write(bytes)
    return length + BerLength.encodeLength(stream, length) + EfCom.tag.encode(stream)
  }

  // Writes one context-specific field and returns the number of bytes written.
  private fun writeField(stream: OutputStream, field: BerOctetString, tagNumber: Int): Int {
    stream.write(field.value)
    // encodeLength returns how many length bytes it wrote: 1 up to 127 bytes, and 2 for a 200-byte
    // value (0x81 0xC8).
    val length = field.value.size
    // The tag number is the data group number, 0 for EF.SOD.
    return length + BerLength.encodeLength(stream, length) + BerTag(BerTag.CONTEXT_CLASS, BerTag.PRIMITIVE, tagNumber).encode(stream)
  }
}
