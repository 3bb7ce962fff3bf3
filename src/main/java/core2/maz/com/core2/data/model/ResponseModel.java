package core2.maz.com.core2.data.model;

/**
 * Answer of the analytics and receipt calls; nothing of it is read.
 */
public class ResponseModel {
}
