/*
 * Decides whether an SSL server chain is trusted, using the older boolean-style trust interface.
 * The constructor locates and loads one trust store. From that store, loadCerts builds a PKIX
 * trust manager and an array of the store's certificates. isServerTrusted first requires the PKIX
 * check to pass. It then also needs some certificate in the chain that is either issued by a fixed
 * distinguished name or equal to a stored certificate. If no store loads, chainChecker stays null
 * and every server chain is rejected.
 */
package unnamed;

import com.sun.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.TrustManagerFactory;

/**
 * 一个用于信任SSL连接到IX服务器的简单Trust Manager.  
 */
class CertTrustManager implements X509TrustManager
{
   /**
    * Stays null when no store is loaded; an empty store gives a zero-length array.
    */
   private X509Certificate[] trustedCerts = null;
   /** 按信任库逐级验证证书链的签名 */
   private javax.net.ssl.X509TrustManager chainChecker = null;
   
   public CertTrustManager()
   {
      loadTrustStore();
   }

   /**
    * Returns true for any client chain, including null.
    */
   public final boolean isClientTrusted(X509Certificate[] chain)
   {
      return true;
   }

   public final boolean isServerTrusted(X509Certificate[] chain)
   {
      if (chain == null || chainChecker == null)
         return false;
      
      // 证书链须由签名逐级连到信任库中的证书, 否则不信任
      try
      {
         // An exception of any type from the PKIX check means the chain is not trusted. The auth
         // type string is passed as given.
         chainChecker.checkServerTrusted(chain, "UNKNOWN");
      }
      catch (Exception e)
      {
         return false;
      }
      
      for (int i = 0; i < chain.length; i++)
      {
         // Each certificate's issuer name text is compared case-insensitively with the fixed name,
         // and then with every stored certificate. A match at any position in the chain returns
         // true at once.
         X509Certificate cert = chain[i];
         
         // 如果服务器证书是由内置CA签发的, 那么直接返回true
         if ("EmailAddress=ca@issuer.example, CN=Example Root CA, OU=Certificate Authority, O=Example Trust Org, L=Example City, ST=Example State, C=CN".equalsIgnoreCase(cert.getIssuerDN().getName()))
         {
            return true;
         }
         
         for (int j = 0; trustedCerts != null && j < trustedCerts.length; j++)
         {
            if (cert.equals(trustedCerts[j]))
               return true;  //证书在信任库中
         }
      }
      
      return false;
   }

   /**
    * Returns null when no trust store was loaded.
    */
   public final X509Certificate[] getAcceptedIssuers()
   {
      return trustedCerts;
   }
   
   private final void loadTrustStore()
   {
      String javaHome = System.getProperty("java.home");
      String jssecacertsFile = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + "jssecacerts";
      String cacertsFile = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
      
      File file = null;
      // The store is chosen in this order: the javax.net.ssl.trustStore property, then
      // jssecacerts, then cacerts under java.home/lib/security. The property path is taken without
      // an existence check here. loadCerts returns early if that file is missing, as it does when
      // no file was chosen.
      String trustStoreParam = System.getProperty("javax.net.ssl.trustStore");
      if (trustStoreParam != null) //首选
         file = new File(trustStoreParam);
      else if (new File(jssecacertsFile).exists()) //次选
         file = new File(jssecacertsFile);
      else if (new File(cacertsFile).exists()) //default
         file = new File(cacertsFile);
      
      loadCerts(file);
   }

   /**
    * 读取JAVA的CA证书数据库到X509Certificate[]
    */
   private final void loadCerts(File trustStore)
   {
      if (trustStore == null || !trustStore.exists())
         return;
      
      KeyStore keystore;
      try
      {
         keystore = KeyStore.getInstance("JKS", "SUN");
         // A null password loads the store without checking its integrity.
         keystore.load(new FileInputStream(trustStore), null);
         
         TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX");
         factory.init(keystore);
         // The first trust manager from the PKIX factory is used for the chain check.
         chainChecker = (javax.net.ssl.X509TrustManager) factory.getTrustManagers()[0];
         
         trustedCerts = new X509Certificate[keystore.size()];

         if (keystore.size() == 0)
            return;  //正常退出

         // Fills the array in alias order; an alias with no certificate leaves a null slot.
         Enumeration alias = keystore.aliases();
         int index = 0;
         
         while (alias.hasMoreElements())
         {
            String keyName = (String)alias.nextElement();
            trustedCerts[index] = (X509Certificate)keystore.getCertificate(keyName);
            index ++;
         }
      }
      catch (Exception e)
      {
         // Failures are only reported, and fields set before the failure keep their values.
         System.err.println("Could not load java cacerts file [" + trustStore.toString() + "]");
      }
   }
}
