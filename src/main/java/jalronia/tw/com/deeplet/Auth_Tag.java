package jalronia.tw.com.deeplet;

/**
 * Auth table (share memory 5), 559 bytes: 18 users of 31 bytes, then the default login byte.
 * Every user entry is created up front.
 */
class Auth_Tag {
    /**
     * 18 entries of 15 + 15 + 1 = 31 bytes make 558, and the default login byte makes 559. Entries
     * are never null.
     */
    User_Tag[] data = new User_Tag[Message_H.MAX_USER];
    byte defaultLogin;

    Auth_Tag() {
        for (int i = 0; i < data.length; i++)
            data[i] = new User_Tag();
    }

    static class User_Tag {
        byte[] username = new byte[15];
        byte[] password = new byte[15];
        byte level;
    }
}
