package com.baidu.netdisk.transfer.transmitter.transport;

/**
 * Transfer create the "slice" request.
 */
public class CreateSliceRequest extends BaseRequest {

    /**
     * <p>
     * Initialize the request.
     * </p>
     * 
     * @param accessToken
     */
    public CreateSliceRequest(String accessToken) {
        super(accessToken);
    }

    @Override
    protected void configure() {
        // Type 4 is parsed like a created file by JsonResponseParser. rtype 2 selects this variant
        // of the shared create path.
        setRequestType(4);
        setPath("create");
        setHttpMethod("POST");
        addGetParam("rtype", "2");
    }

}
