package app.crypto;

/**
 * 加密器接口
 *
 */
public interface Encryptor {

    /**
     * 加密
     *
     * @param content 待加密的数据
     * @return 加密后的数据
     */
    byte[] encrypt(byte[] content);
}
