/*
 * Holds the upload and capture settings of the client configuration, bound from JSON by the field
 * names in the annotations. ToygerExtConfig reads and rewrites captureConfig and photinusVideo in
 * place.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Upload
{
  @JSONField(name="accessKeyId")
  public String accessKeyId;
  
  @JSONField(name="accessKeySecret")
  public String accessKeySecret;
  
  @JSONField(name="bucket")
  public String bucket;
  
  @JSONField(name="chameleonFileNamePrefix")
  public String chameleonFileNamePrefix;
  
  @JSONField(name="collectFileNamePrefix")
  public String collectFileNamePrefix;
  
  @JSONField(name="desiredWidth")
  public int desiredWidth;
  
  @JSONField(name="endpoint")
  public String endpoint;
  
  @JSONField(name="ratio")
  public float ratio;
  
  @JSONField(name="securityToken")
  public String securityToken;
  
  @JSONField(name="uploadImageType")
  public String uploadImageType;
  
  @JSONField(name="upload_compress_rate")
  public float upload_compress_rate;
  @JSONField(name="collection")
  public List<String> collection;
  @JSONField(name="isMirror")
  public Boolean isMirror;   // true表示镜像

  /**
   * Cleared by ToygerExtConfig.checkProtocol when the photinus colour list is missing, empty or
   * invalid.
   */
  @JSONField(name="photinusVideo")
  public boolean photinusVideo;

  /**
   * Defaults to true when the JSON omits it, unlike photinusVideo, which defaults to false.
   */
  @JSONField(name="photinusPicture")
  public boolean photinusPicture = true;
  //动作活体配置 用于视频录制
  @JSONField(name="captureConfig")
  public JSONArray captureConfig;
  
  @JSONField(name="enableSmoothTransition")
  public boolean enableSmoothTransition = true;
  
  @JSONField(name="chameleonUploadCompressRate")
  public float chameleonUploadCompressRate;
  
  @JSONField(name="photinusType")
  public int photinusType;
  //加密模式
  @JSONField(name="encryptionDegrade")
  public boolean encryptionDegrade = false;

  //提交视频帧
  @JSONField(name="chameleonFrameEnable")
  public boolean chameleonFrameEnable = false;
}
