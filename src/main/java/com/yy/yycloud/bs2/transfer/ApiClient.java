/*
 * Declares the six service operations the transfer tasks call: single upload, the multipart calls,
 * last-part lookup and delete. Each operation takes a request model and returns a result model.
 * Failures surface as BS2ServiceException or BS2ClientException.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.model.CompleteMultiPartRequest;
import com.yy.yycloud.bs2.model.CompleteMultiPartResult;
import com.yy.yycloud.bs2.model.DeleteRequest;
import com.yy.yycloud.bs2.model.DeleteResult;
import com.yy.yycloud.bs2.model.GetLastPartRequest;
import com.yy.yycloud.bs2.model.InitMultiPartRequest;
import com.yy.yycloud.bs2.model.InitMultiPartResult;
import com.yy.yycloud.bs2.model.LastPartResult;
import com.yy.yycloud.bs2.model.UploadOnceRequest;
import com.yy.yycloud.bs2.model.UploadOnceResult;
import com.yy.yycloud.bs2.model.UploadPartRequest;
import com.yy.yycloud.bs2.model.UploadPartResult;

/**
 * Package-private, so code outside this package cannot name it; TransferManager builds one
 * Bs2HttpTransfer and passes it to every task it creates.
 */
interface ApiClient {
    /** put file */
    UploadOnceResult uploadOnce(UploadOnceRequest request) throws BS2ServiceException, BS2ClientException;

    /** 文件分块上传 */
    InitMultiPartResult initMultiPartUpload(InitMultiPartRequest request) throws BS2ServiceException,
            BS2ClientException;

    /** 上传指定块 */
    UploadPartResult uploadPart(UploadPartRequest request) throws BS2ServiceException, BS2ClientException;

    /** 上传完成 */
    CompleteMultiPartResult completeMultiPartUpload(CompleteMultiPartRequest request) throws BS2ServiceException,
            BS2ClientException;

    /** 获取最后一个块 */
    LastPartResult getLastPart(GetLastPartRequest request) throws BS2ServiceException, BS2ClientException;

    /** 删除文件 */
    DeleteResult delete(DeleteRequest request) throws BS2ServiceException, BS2ClientException;
}
