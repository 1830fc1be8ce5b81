package com.daldavel.sns;

/**
 * Fixed-capacity store of friend records in parallel arrays; slot i of id, name, picture and
 * gender belongs to the same friend, and friendCount is how many slots are filled.
 */
public class SnsFriendInfo {
	
	//ENCODING 관련 설정 변수
	String TextEncodingType = "EUC-KR"; 
	
	/**
	 * 친구 수 
	 */
	private int friendCount;
	
	/**
	 * 친구들의 아이디 정보
	 */
	private long[] id;
	/**
	 * 친구들의 이름 정보
	 */
	private byte[][] name;
	
	/**
	 * 친구들의 성별 정보
	 */
	private byte[][] gender;
	/**
	 * 친구들의 사진 URL 정보
	 */
	private byte[][] picture;
	
	/**
	 * 생성자 
	 * @param _num 친구 수
	 */
	public SnsFriendInfo(int _num){
		// Capacity is fixed at _num; inputData fills slots from 0 upward.
		id			= new long[_num];
		name		= new byte[_num][];
		picture		= new byte[_num][];
		gender      = new byte[_num][];
		friendCount = 0;
	}
	
	/**
	 * 친구 정보를 카피 하는 생성자 입니다. 
	 * 
	 * @param copy 복사할 친구 정보
	 * @param _extra 추가적으로 더 확장시킬 친구 수
	 * 
	 * @see #SnsFriendInfo(int)
	 */
	public SnsFriendInfo(SnsFriendInfo copy, int _extra){		
		// Capacity is the copied count plus _extra; e.g. 5 friends and _extra 3 give 8 slots
		// with 5 filled. The byte arrays are shared with copy, and TextEncodingType restarts at
		// its default.
		int capacity = copy.friendCount + _extra;
		id = new long[capacity];
		name = new byte[capacity][];
		picture = new byte[capacity][];
		gender = new byte[capacity][];
		for(int i=0; i<copy.friendCount ; i++) {
			id[i] = copy.id[i];
			name[i] = copy.name[i];
			picture[i] = copy.picture[i];
			gender[i] = copy.gender[i];
		}
		friendCount = copy.friendCount;
	}
	
	/**
	 * Encoding 변경을 수행합니다.
	 * @see #setTextEncodingType(String)
	 */
	public String convertEncoding(byte[] input) {
		// Returned as is when decoding throws.
		String decoded = "error";
		try {
			if (TextEncodingType.equals("EUC-KR")) {
				decoded = new String(input,"EUC-KR");
			} else {
				decoded = new String(input,"UTF-8");
			}					

		} catch (Exception e) {
			e.printStackTrace();
		}
		return decoded;
	}
	
	/**
	 * gender를 반환하는 함수
	 */
	public String getGender(int index) {
		return convertEncoding(gender[index]);
	}

	/**
	 * id을 반환하는 함수
	 */
	public long getId(int index) {
		return id[index];
	}

	/**
	 * name을 반환하는 함수
	 */
	public String getName(int index) {
		return convertEncoding(name[index]);
	}

	/**
	 * picture을 반환하는 함수
	 */	
	public String getPicture(int index) {
		return convertEncoding(picture[index]);
	}
	
	
	/**
	 * 친구정보의 총 수를 반환합니다.
	 */
	public int getTotalFriend() {
		return friendCount;
	}

	
	/**
	 * 리스트에 친구 정보를 추가합니다.
	 */
	public void inputData(long _id, String _name, String _picture, String _gender){
		try {
			id[friendCount]      = _id;
			// Bytes keep the encoding set at insertion, so changing TextEncodingType afterwards
			// changes how they decode.
			name[friendCount]    = _name.getBytes(TextEncodingType);
			picture[friendCount] = _picture.getBytes(TextEncodingType);
			gender[friendCount] = _gender.getBytes(TextEncodingType);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		friendCount++;
	}
	
	/**
	 * Encoding 설정 변경을 수행합니다.
	 * @param _encodingType 변경할 인코딩명
	 * @see #convertEncoding(byte[])
	 */
	public void setTextEncodingType(String _encodingType) {
		TextEncodingType = _encodingType;
	}
}
