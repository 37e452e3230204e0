package com.baidu.netdisk.transfer.transmitter.transport;

/**
 * Transfer create the "block".
 */
public class CreateBlockRequest extends BaseRequest {

    /**
     * <p>
     * Initialize request.
     * </p>
     * 
     * @param accessToken
     */
    public CreateBlockRequest(String accessToken) {
        super(accessToken);
    }

    @Override
    protected void configure() {
        // Type 5 has no case in JsonResponseParser, so only errno is taken from the reply. rtype 3
        // distinguishes it on the shared create path.
        setRequestType(5);
        setPath("create");
        setHttpMethod("POST");
        addGetParam("rtype", "3");
    }

}
