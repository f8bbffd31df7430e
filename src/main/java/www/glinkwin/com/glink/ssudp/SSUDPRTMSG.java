/*
 * Holds one fixed 368-byte message record and decodes it from buffer: three ints at offsets 0, 4
 * and 8, then the text at 12, the image name at 268 and the video name at 292.
 */
package www.glinkwin.com.glink.ssudp;

import www.glinkwin.com.glink.common.JCType;

public class SSUDPRTMSG {
	 static final int TEXT_MAX = 256;
	 static final int size = 368;
	 
	 public int file_date;
	 public int date;
	 public int type;
	 public int msgid;
	 byte[]  text = new byte[TEXT_MAX];
	 byte[]  image_name = new byte[24];
	 public  int video_offset;
	 byte[]  video_name = new byte[64];
	 int crc16;
	 public String msgtext;
	 public String imageName;
	 public String videoName;
	 public byte[] buffer = new byte[size];
	 public void buffer2member()
	 {
		 int offset = 0;
		 file_date = JCType.byte2int(buffer, offset); offset +=4;
		 date = JCType.byte2int(buffer, offset); offset +=4;
		 type = JCType.byte2int(buffer, offset); offset +=4;
		 int i;
		 
		 // Each string ends at the first pair of zero bytes, and one shorter than two bytes
		 // becomes empty: "hi" followed by two zeros decodes to "hi", but a lone "a" decodes to
		 // "". Strings use the platform default charset.
		 for(i = 0; i < text.length-1; i++)
		 {
			 if(buffer[offset+i] == 0 && buffer[offset+i+1] == 0)
					 break;
		 }
		 if(i>1)
			 msgtext = new String(buffer, offset, i);
		 else
			 msgtext ="";
		 
		 offset += text.length;
		 for(i = 0; i < image_name.length-1; i++)
		 {
			 if(buffer[offset+i] == 0 && buffer[offset+i+1] == 0)
					 break;
		 }
		 if(i>1)
			 imageName = new String(buffer, offset, i);
		 else
			 imageName = "";
		 
		 offset += image_name.length;
		 for(i = 0; i < video_name.length-1; i++)
		 {
			 if(buffer[offset+i] == 0 && buffer[offset+i+1] == 0)
					 break;
		 }
		 if(i>1)
			 videoName = new String(buffer,offset, i);
		 else
			 videoName ="";
	 }	 
}
