/*
 * Callback that receives the phone number picked in TelephoneBook.
 */
package Modules.TelephoneBook;

/**
 * Обрабатывающий интерфейс 
 */

public interface TelephoneBookListener 
{
    public void catchNumber(String sNumber);
    
}
