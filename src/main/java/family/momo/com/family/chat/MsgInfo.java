/*
 * Holds one chat entry: a name and kind code, and optionally an avatar, body, read flag, remark,
 * status, timestamp and muted flag. The two-argument constructor leaves every other field at its
 * default, so body, avatar and remark stay null and read stays false until set.
 */
package family.momo.com.family.chat;

public class MsgInfo {
    public MsgInfo(String name, int kind)
    {
        this.name = name;
        this.kind = kind;
    }

    public MsgInfo(String name, String avatar, String body, int kind, boolean read) {
        this.name = name;
        this.kind = kind;
        this.avatar = avatar;
        this.read = read;
        this.body = body;
    }

    public String getName() {
        return name;
    }

    private String name;
    private String body;
    private int kind;
    private String avatar;
    private String remark;
    private int status;
    /**
     * Boxed Long, so it stays null until setTimestamp is called.
     */
    private Long timestamp;
    /**
     * Package-private with no accessor; read is set only through the five-argument constructor,
     * while muted has setMuted.
     */
    boolean read = false;
    boolean muted = false;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getBody() {
        return body;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * status is a primitive int that gets boxed on return, so this never returns null, and an
     * unset status reads as 0.
     */
    public Integer getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }


    public int getKind() {
        return kind;
    }

    public String getRemark() {
        return remark;
    }
}
