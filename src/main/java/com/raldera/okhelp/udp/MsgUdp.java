/*
 * Rewrites a message entity's display text in place according to its numeric type, through one
 * shared instance created on first use.
 */
package com.raldera.okhelp.udp;

import com.raldera.frame.common.DataCache;
import com.raldera.okhelp.db.entity.MsgEntity;

public class MsgUdp {

    private static MsgUdp http;

    public static MsgUdp get() {
        if (http == null) {
            http = new MsgUdp();
        }
        return http;
    }

    /**
     * Types 3, 5, 6 and 8 get a fixed bracketed label in place of their content. Types 4 and 12
     * first copy the original content into remark so it is kept. Any type not listed is left
     * untouched.
     */
    public void getContent(MsgEntity entity) {
        if (entity.getType() == 3) {
            entity.setContent("[图片]");
        } else if (entity.getType() == 4) {
            entity.setRemark(entity.getContent());
            entity.setContent("[位置]");
        } else if (entity.getType() == 5) {
            entity.setContent("[语音]");
        } else if (entity.getType() == 6) {
            entity.setContent("[文件]");
        } else if (entity.getType() == 8) {
            entity.setContent("[视频]");
        } else if (entity.getType() == 12) {
            entity.setRemark(entity.getContent());
            entity.setContent("[名片]" + entity.getContent());
        } else if (entity.getType() == 120) {
            String name;
            // For type 120 the actor is "您" when uid equals srcId; otherwise it is the nickname of
            // the cached friend looked up by fid.
            if (entity.getUid() == entity.getSrcId()) {
                name = "您";
            } else {
                name = DataCache.get().getFriendEntity(entity.getFid()).getNickName();
            }
            entity.setContent(name + "撤销了一条消息");
        }
    }
}
